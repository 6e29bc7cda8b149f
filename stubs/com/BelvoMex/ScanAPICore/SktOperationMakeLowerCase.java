// Stand-in for the scanner SDK's data-editing core: MakeLowerCase(text).
package com.BelvoMex.ScanAPICore;

public class SktOperationMakeLowerCase extends SktOperation {
    public SktOperationMakeLowerCase(SktDataEditingProfile profile) {
        super(profile, "S");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        return new SktOperationResult(params[0].getResultString().toLowerCase(java.util.Locale.ROOT), 0);
    }
}
