// Stand-in for the scanner SDK's data-editing core: DecodedData() gives the decoded data.
package com.BelvoMex.ScanAPICore;

public class SktOperationDecodedData extends SktOperation {
    public SktOperationDecodedData(SktDataEditingProfile profile) {
        super(profile, "");
    }

    protected SktOperationResult compute(SktOperationResult[] params) {
        return new SktOperationResult(profile.readOriginalDecodedData(), 0);
    }
}
