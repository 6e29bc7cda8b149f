// Stand-in for the scanner SDK's data-editing core: a literal text piece.
package com.BelvoMex.ScanAPICore;

public class SktOperationString extends SktOperation {
    protected final SktParsingString text;

    public SktOperationString(SktDataEditingProfile profile, SktParsingString text) {
        super(profile, "");
        this.text = text;
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        return new SktOperationResult(text.getString(), 0);
    }
}
