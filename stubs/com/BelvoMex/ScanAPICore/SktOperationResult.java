// Stand-in for the scanner SDK's data-editing core: the result of running an operation.
package com.BelvoMex.ScanAPICore;

public class SktOperationResult {
    private final String resultString;
    private final int resultInteger;

    public SktOperationResult(String resultString, int resultInteger) {
        this.resultString = resultString;
        this.resultInteger = resultInteger;
    }

    public String getResultString() {
        return resultString;
    }

    public int getResultInteger() {
        return resultInteger;
    }
}
