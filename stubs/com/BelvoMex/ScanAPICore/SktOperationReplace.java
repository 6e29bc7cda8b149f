// Stand-in for the scanner SDK's data-editing core: Replace(text, search, replacement).
package com.BelvoMex.ScanAPICore;

public class SktOperationReplace extends SktOperation {
    public SktOperationReplace(SktDataEditingProfile profile) {
        super(profile, "SSS");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString(), search = params[1].getResultString();
        return new SktOperationResult(search.isEmpty() ? s : s.replace(search, params[2].getResultString()), 0);
    }
}
