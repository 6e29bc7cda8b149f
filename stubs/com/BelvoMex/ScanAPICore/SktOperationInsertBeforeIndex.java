// Stand-in for the scanner SDK's data-editing core: InsertBeforeIndex(text, index, insert) inserts before the index-th character.
package com.BelvoMex.ScanAPICore;

public class SktOperationInsertBeforeIndex extends SktOperation {
    public SktOperationInsertBeforeIndex(SktDataEditingProfile profile) {
        super(profile, "SIS");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        String s = params[0].getResultString();
        int pos = clamp(params[1].getResultInteger() - 1, s.length());
        return new SktOperationResult(s.substring(0, pos) + params[2].getResultString() + s.substring(pos), 0);
    }
}
