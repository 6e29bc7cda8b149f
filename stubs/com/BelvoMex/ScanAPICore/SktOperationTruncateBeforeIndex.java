// Stand-in for the scanner SDK's data-editing core: TruncateBeforeIndex(text, index, offset) drops the first index + offset characters.
package com.BelvoMex.ScanAPICore;

public class SktOperationTruncateBeforeIndex extends SktOperation {
    public SktOperationTruncateBeforeIndex(SktDataEditingProfile profile) {
        super(profile, "SII");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        int index = params[1].getResultInteger();
        if (index < 0) return new SktOperationResult(s, 0);
        return new SktOperationResult(s.substring(clamp(index + params[2].getResultInteger(), s.length())), 0);
    }
}
