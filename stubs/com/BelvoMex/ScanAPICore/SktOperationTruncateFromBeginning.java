// Stand-in for the scanner SDK's data-editing core: TruncateFromBeginning(text, count) drops the first count characters.
package com.BelvoMex.ScanAPICore;

public class SktOperationTruncateFromBeginning extends SktOperation {
    public SktOperationTruncateFromBeginning(SktDataEditingProfile profile) {
        super(profile, "SI");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        return new SktOperationResult(s.substring(clamp(params[1].getResultInteger(), s.length())), 0);
    }
}
