// Stand-in for the scanner SDK's data-editing core: base of every operation, and the template parser.
package com.BelvoMex.ScanAPICore;

import java.util.ArrayList;

public abstract class SktOperation {
    public static final long INVALID_PARAMETER = -18, COMMAND_NOT_FOUND = -83;

    protected final SktDataEditingProfile profile;
    private final String kinds; // one char per parameter: S = string, I = integer
    private final SktList operations = new SktList();

    protected SktOperation(SktDataEditingProfile profile, String kinds) {
        this.profile = profile;
        this.kinds = kinds;
    }

    public SktList getOperationsList() {
        return operations;
    }

    public boolean canResultBeAString() {
        return true;
    }

    public boolean canResultBeAnInteger() {
        return false;
    }

    public boolean checkIfParametersAreCorrect() {
        if (operations.GetCount() != kinds.length()) return false;
        for (int i = 0; i < kinds.length(); i++) {
            Object o = operations.GetAt(i);
            if (!(o instanceof SktOperation)) return false;
            SktOperation p = (SktOperation) o;
            if (!(kinds.charAt(i) == 'S' ? p.canResultBeAString() : p.canResultBeAnInteger())) return false;
        }
        return true;
    }

    public long run(SktOperationResult[] result) {
        if (result == null || result.length == 0 || !checkIfParametersAreCorrect()) return INVALID_PARAMETER;
        SktOperationResult[] params = new SktOperationResult[kinds.length()];
        SktOperationResult[] r = new SktOperationResult[1];
        for (int i = 0; i < params.length; i++) {
            long error = ((SktOperation) operations.GetAt(i)).run(r);
            if (error != 0) return error;
            params[i] = r[0];
        }
        SktOperationResult res = compute(params);
        if (res == null) return INVALID_PARAMETER;
        result[0] = res;
        return 0;
    }

    // params hold the results of the parameter operations, in list order
    protected abstract SktOperationResult compute(SktOperationResult[] params);

    protected static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    public static long Parse(SktDataEditingProfile dataEditing, SktOperationDictionary dictionary, char open, char close,
            SktParsingString template, SktList operationsList) {
        if (dataEditing == null || dictionary == null || template == null || operationsList == null) return INVALID_PARAMETER;
        if (template.getString().isEmpty()) return 0;
        SktList pieces = new SktList();
        long error = Split(open, close, template, pieces);
        if (error != 0) return error;
        SktOperation[] op = new SktOperation[1];
        for (int i = 0; i < pieces.GetCount(); i++) {
            SktParsingString piece = (SktParsingString) pieces.GetAt(i);
            String text = piece.getString();
            if (text.charAt(0) == open) {
                error = build(dataEditing, dictionary, new SktParsingString(text.substring(1, text.length() - 1)), op);
                if (error != 0) return error;
                operationsList.AddTail(op[0]);
            } else operationsList.AddTail(new SktOperationString(dataEditing, piece));
        }
        return 0;
    }

    // looks up one command with its parameters, building nested commands and literals
    private static long build(SktDataEditingProfile profile, SktOperationDictionary dictionary, SktParsingString command,
            SktOperation[] op) {
        SktParsingString[] parameterText = new SktParsingString[1];
        long error = LookupCommand(dictionary, profile, command, '(', ')', op, parameterText);
        if (error == 0) error = checkParametersCount(op[0], parameterText[0], '(', ')');
        if (error != 0) return error;
        SktOperation operation = op[0];
        SktList parameters = new SktList();
        splitInParametersIfNecessary(parameterText[0], '(', ')', parameters);
        for (int i = 0; i < parameters.GetCount(); i++) {
            SktParsingString p = (SktParsingString) parameters.GetAt(i);
            if (isCommand(p)) {
                error = build(profile, dictionary, p, op);
                if (error != 0) return error;
                operation.getOperationsList().AddTail(op[0]);
            } else if (p.getString().matches("-?\\d+")) operation.getOperationsList().AddTail(new SktOperationInteger(profile, p));
            else operation.getOperationsList().AddTail(new SktOperationString(profile, p));
        }
        op[0] = operation;
        return operation.checkIfParametersAreCorrect() ? 0 : INVALID_PARAMETER;
    }

    public static long Split(char open, char close, SktParsingString template, SktList parsingStringsList) {
        if (template == null || parsingStringsList == null || template.getString().isEmpty()) return INVALID_PARAMETER;
        String text = template.getString();
        int depth = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == open) {
                if (depth++ == 0) {
                    if (i > start) parsingStringsList.AddTail(new SktParsingString(text.substring(start, i)));
                    start = i;
                }
            } else if (c == close) {
                if (depth == 0) return INVALID_PARAMETER;
                if (--depth == 0) {
                    parsingStringsList.AddTail(new SktParsingString(text.substring(start, i + 1)));
                    start = i + 1;
                }
            }
        }
        if (depth != 0) return INVALID_PARAMETER;
        if (start < text.length()) parsingStringsList.AddTail(new SktParsingString(text.substring(start)));
        return 0;
    }

    public static boolean isCommand(SktParsingString text) {
        if (text == null) return false;
        String s = text.getString();
        int i = s.indexOf('(');
        return i > 0 && s.substring(0, i).matches("[A-Za-z_]\\w*") && matching(s, i, '(', ')') == s.length() - 1;
    }

    // index of the close matching the open at index from, or -1
    private static int matching(String s, int from, char open, char close) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == open) depth++;
            else if (c == close && --depth == 0) return i;
        }
        return -1;
    }

    public static long LookupCommand(SktOperationDictionary dictionary, SktDataEditingProfile profile, SktParsingString commandText,
            char open, char close, SktOperation[] newOperation, SktParsingString[] newOperationParsingString) {
        if (dictionary == null || profile == null || commandText == null || newOperation == null || newOperation.length == 0
                || newOperationParsingString == null || newOperationParsingString.length == 0) return INVALID_PARAMETER;
        String text = commandText.getString();
        int i = text.indexOf(open);
        if (i <= 0) return COMMAND_NOT_FOUND;
        int end = matching(text, i, open, close);
        if (end != text.length() - 1) return COMMAND_NOT_FOUND;
        SktOperation operation = dictionary.createOperation(text.substring(0, i), profile);
        if (operation == null) return COMMAND_NOT_FOUND;
        newOperation[0] = operation;
        newOperationParsingString[0] = new SktParsingString(text.substring(i + 1, end));
        return 0;
    }

    public static long checkParametersCount(SktOperation operation, SktParsingString parameterText, char open, char close) {
        if (operation == null || parameterText == null) return INVALID_PARAMETER;
        return parameters(parameterText.getString(), open, close).size() == operation.kinds.length() ? 0 : INVALID_PARAMETER;
    }

    public static long splitInParametersIfNecessary(SktParsingString parameterText, char open, char close, SktList parsingStringsList) {
        if (parameterText == null || parsingStringsList == null) return INVALID_PARAMETER;
        for (String p : parameters(parameterText.getString(), open, close)) parsingStringsList.AddTail(new SktParsingString(p));
        return 0;
    }

    // top-level comma-separated items; commas inside open/close stay in their item
    private static ArrayList<String> parameters(String text, char open, char close) {
        ArrayList<String> list = new ArrayList<String>();
        if (text.isEmpty()) return list;
        int depth = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == open) depth++;
            else if (c == close) depth--;
            else if (c == ',' && depth == 0) {
                list.add(text.substring(start, i));
                start = i + 1;
            }
        }
        list.add(text.substring(start));
        return list;
    }
}
