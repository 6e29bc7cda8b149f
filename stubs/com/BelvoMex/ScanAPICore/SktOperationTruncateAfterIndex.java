// Stand-in for the scanner SDK's data-editing core: TruncateAfterIndex(text, index, offset) keeps the first index + offset characters.
package com.BelvoMex.ScanAPICore;

public class SktOperationTruncateAfterIndex extends SktOperation {
    public SktOperationTruncateAfterIndex(SktDataEditingProfile profile) {
        super(profile, "SII");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        int index = params[1].getResultInteger();
        if (index < 0 || index > s.length()) return new SktOperationResult(s, 0);
        return new SktOperationResult(s.substring(0, clamp(index + params[2].getResultInteger(), s.length())), 0);
    }
}
