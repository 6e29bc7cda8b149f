// Stand-in for the scanner SDK's data-editing core: maps command names to operation classes.
package com.BelvoMex.ScanAPICore;

import java.util.HashMap;

public class SktOperationDictionary {
    private final HashMap<String, Class<? extends SktOperation>> commands = new HashMap<String, Class<? extends SktOperation>>();

    public long initialize() {
        Class<?>[] classes = { SktOperationDecodedData.class, SktOperationDecodedDataWithoutTrailer.class,
                SktOperationTruncateFromBeginning.class, SktOperationTruncateFromEnd.class, SktOperationReplace.class,
                SktOperationSubstitute.class, SktOperationEscapeCharacter.class, SktOperationInsertAfterIndex.class,
                SktOperationInsertBeforeIndex.class, SktOperationFindFirstFromIndex.class,
                SktOperationFindLastFromIndex.class, SktOperationMakeUpperCase.class, SktOperationMakeLowerCase.class,
                SktOperationReplaceNonPrintableCharacters.class, SktOperationTruncateAfterIndex.class,
                SktOperationTruncateBeforeIndex.class, SktOperationSubstring.class, SktOperationExtract.class };
        for (Class<?> c : classes)
            commands.put(c.getSimpleName().substring("SktOperation".length()), c.asSubclass(SktOperation.class));
        return 0;
    }

    public SktOperation createOperation(String name, SktDataEditingProfile profile) {
        Class<? extends SktOperation> c = commands.get(name);
        if (c == null) return null;
        try {
            return c.getConstructor(SktDataEditingProfile.class).newInstance(profile);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
