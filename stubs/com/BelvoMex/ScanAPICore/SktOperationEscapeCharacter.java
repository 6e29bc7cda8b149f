// Stand-in for the scanner SDK's data-editing core: EscapeCharacter(hexCode) gives the character with that code.
package com.BelvoMex.ScanAPICore;

public class SktOperationEscapeCharacter extends SktOperation {
    public SktOperationEscapeCharacter(SktDataEditingProfile profile) {
        super(profile, "S");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        try {
            return new SktOperationResult(String.valueOf((char) Integer.parseInt(params[0].getResultString().trim(), 16)), 0);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
