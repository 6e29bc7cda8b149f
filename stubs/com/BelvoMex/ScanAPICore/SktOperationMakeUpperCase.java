// Stand-in for the scanner SDK's data-editing core: MakeUpperCase(text).
package com.BelvoMex.ScanAPICore;

public class SktOperationMakeUpperCase extends SktOperation {
    public SktOperationMakeUpperCase(SktDataEditingProfile profile) {
        super(profile, "S");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        return new SktOperationResult(params[0].getResultString().toUpperCase(java.util.Locale.ROOT), 0);
    }
}
