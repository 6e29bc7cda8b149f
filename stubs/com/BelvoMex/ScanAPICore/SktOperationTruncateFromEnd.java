// Stand-in for the scanner SDK's data-editing core: TruncateFromEnd(text, count) keeps the last count characters.
package com.BelvoMex.ScanAPICore;

public class SktOperationTruncateFromEnd extends SktOperation {
    public SktOperationTruncateFromEnd(SktDataEditingProfile profile) {
        super(profile, "SI");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        return new SktOperationResult(s.substring(s.length() - clamp(params[1].getResultInteger(), s.length())), 0);
    }
}
