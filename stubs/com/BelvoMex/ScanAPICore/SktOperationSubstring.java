// Stand-in for the scanner SDK's data-editing core: Substring(text, first, end), end excluded; negative first is 0, negative end is the length.
package com.BelvoMex.ScanAPICore;

public class SktOperationSubstring extends SktOperation {
    public SktOperationSubstring(SktDataEditingProfile profile) {
        super(profile, "SII");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        int first = Math.max(0, params[1].getResultInteger()), end = params[2].getResultInteger();
        if (end < 0 || end > s.length()) end = s.length();
        return new SktOperationResult(first >= end ? "" : s.substring(first, end), 0);
    }
}
