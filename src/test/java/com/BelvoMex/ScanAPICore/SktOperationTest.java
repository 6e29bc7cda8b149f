/*
 * Tests the template editing code. The static helpers of SktOperation (Parse, Split, isCommand,
 * LookupCommand, checkParametersCount, splitInParametersIfNecessary) turn a template such as
 * "Prefix{DecodedData()}Suffix" into a list of operations found in an SktOperationDictionary, and
 * each concrete operation class is then checked on its own. Each operation test appends
 * SktOperationString or SktOperationInteger leaves to getOperationsList() in position order and
 * calls checkIfParametersAreCorrect before and after. It then calls run and reads the value from
 * slot 0 of a one-element SktOperationResult array. Calls return long codes, with 0 on success,
 * and hand objects back through one-element arrays used as out parameters.
 */
package com.BelvoMex.ScanAPICore;

import junit.framework.TestCase;

/**
 * As a JUnit 3 TestCase, each public method whose name starts with "test" runs as a separate case
 * with its own objects, so no state is shared between methods.
 */
public class SktOperationTest extends TestCase {

    /**
     * Checks Parse three ways: the null guards, a template with an uninitialized dictionary (-83),
     * and the same template with an initialized dictionary, which yields three operations.
     */
    public void testParse() {

        // The editing profile is passed to Parse, which hands it to the operations it builds.
        SktDataEditingProfile dataEditing = new SktDataEditingProfile();
        SktOperationDictionary dictionary = new SktOperationDictionary();
        // Braces mark where a command sits inside the literal template text; the LookupCommand and
        // parameter tests use parentheses instead.
        char open = '{', close = '}';
        SktParsingString parsingString = new SktParsingString();
        // Parse appends the operations it builds to this list, so leftovers from one call are
        // still there for the next unless the list is drained.
        SktList operationsList = new SktList();

        // Each of the four object arguments is set to null alone, so every guard is checked
        // separately; all four return the same -18 code.
        assertEquals(-18L, SktOperation.Parse(null, dictionary, open, close, parsingString, operationsList));
        assertEquals(-18L, SktOperation.Parse(dataEditing, null, open, close, parsingString, operationsList));
        assertEquals(-18L, SktOperation.Parse(dataEditing, dictionary, open, close, null, operationsList));
        assertEquals(-18L, SktOperation.Parse(dataEditing, dictionary, open, close, parsingString, null));

        assertEquals(0L, SktOperation.Parse(dataEditing, dictionary, open, close, parsingString, operationsList));
        // A literal prefix, one braced command with an empty argument list, and a literal suffix;
        // WriteString reports 0 when the text is stored.
        long error = parsingString.WriteString("Prefix{DecodedData()}Suffix");
        assertEquals(0L, error);
        // we have a valid input string but all the commands are not initialized in the dictionary
        assertEquals(-83L, SktOperation.Parse(dataEditing, dictionary, open, close, parsingString, operationsList));
        // now clean the operations in the list
        SktOperation [] operation = new SktOperation[1];
        while (operationsList.GetCount() > 0) {
            operationsList.RemoveHead(operation);
            // Clears the out slot so the array holds no reference to the removed operation.
            operation[0] = null;
        }

        // The same template is written again so the next Parse starts from that text.
        error = parsingString.WriteString("Prefix{DecodedData()}Suffix");
        assertEquals(0L, error);

        // initialize fills the dictionary; it must run before a lookup of DecodedData can succeed,
        // as the -83 result at the earlier call shows.
        error = dictionary.initialize();
        assertEquals(0L, error);
        // With the same template and the dictionary ready, Parse now returns 0 instead of -83.
        assertEquals(0L, SktOperation.Parse(dataEditing, dictionary, open, close, parsingString, operationsList));
        assertEquals(3, operationsList.GetCount());
    }

    /**
     * Checks that Split divides a template at the open and close characters into separate parsing
     * strings placed in the list.
     */
    public void testSplit() {
        // The same brace pair as in testParse.
        char open = '{', close = '}';
        SktParsingString parsingString = new SktParsingString();
        // Split adds its pieces to this list; it starts empty, so the later count includes only
        // this split.
        SktList parsingStringsList = new SktList();

        // A null input string returns -18.
        assertEquals(-18L, SktOperation.Split(open, close, null, parsingStringsList));
        // A null output list also returns -18.
        assertEquals(-18L, SktOperation.Split(open, close, parsingString, null));

        // An empty but non-null input string returns -18, so Split refuses empty text where Parse
        // accepted it.
        assertEquals(-18L, SktOperation.Split(open, close, parsingString, parsingStringsList));
        // The template used in testParse, written into the string Split will read.
        long error = parsingString.WriteString("Prefix{DecodedData()}Suffix");
        assertEquals(0L, error);

        // With text present, Split now returns 0.
        assertEquals(0L, SktOperation.Split(open, close, parsingString, parsingStringsList));
        // Three pieces for "Prefix{DecodedData()}Suffix": the text before the open brace, the
        // braced part and the text after the close brace.
        assertEquals(3, parsingStringsList.GetCount());
    }

    /**
     * Only the empty case of isCommand is checked here.
     */
    public void testIsCommand() {
        SktParsingString parsingString = new SktParsingString();
        // A freshly built parsing string with no text is not treated as a command.
        assertEquals(false, SktOperation.isCommand(parsingString));
    }

    /**
     * Checks LookupCommand: its null guards, the -83 result for empty text and for a dictionary
     * that is not initialized, and success once the dictionary is ready.
     */
    public void testLookupCommand() {
        SktOperationDictionary dictionary = new SktOperationDictionary();
        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // Built from "" so the empty-command case at the first non-null call has text of length
        // zero.
        SktParsingString currentString = new SktParsingString("");
        // Parentheses here, because LookupCommand reads a command with its argument list, as in
        // "DecodedData()", not the braced template.
        char open = '(', close = ')';
        // Out slot for the operation LookupCommand creates.
        SktOperation[] newOperation = new SktOperation[1];
        // Out slot for the parsing string tied to the new operation, presumably its argument text.
        SktParsingString[] newOperationParsingString = new SktParsingString[1];

        // A null dictionary returns -18; the next four calls pass null in one other position each
        // and get the same code.
        assertEquals(-18L, SktOperation.LookupCommand(null, dataEditingProfile, currentString, open, close, newOperation, newOperationParsingString));
        assertEquals(-18L, SktOperation.LookupCommand(dictionary, null, currentString, open, close, newOperation, newOperationParsingString));
        assertEquals(-18L, SktOperation.LookupCommand(dictionary, dataEditingProfile, null, open, close, newOperation, newOperationParsingString));
        assertEquals(-18L, SktOperation.LookupCommand(dictionary, dataEditingProfile, currentString, open, close, null, newOperationParsingString));
        assertEquals(-18L, SktOperation.LookupCommand(dictionary, dataEditingProfile, currentString, open, close, newOperation, null));

        // empty command string
        assertEquals(-83L, SktOperation.LookupCommand(dictionary, dataEditingProfile, currentString, open, close, newOperation, newOperationParsingString));
        //now set a valid command
        currentString.WriteString("DecodedData()");
        // "DecodedData()" is well formed, yet the result is still -83 because the dictionary was
        // never initialized; -83 therefore covers both empty text and an unknown command.
        assertEquals(-83L, SktOperation.LookupCommand(dictionary, dataEditingProfile, currentString, open, close, newOperation, newOperationParsingString));

        // After initialize returns 0, the dictionary can resolve DecodedData.
        long error = dictionary.initialize();
        assertEquals(0L, error);
        // The command text is written again before the retry, so the lookup sees "DecodedData()"
        // as its input.
        currentString.WriteString("DecodedData()");
        // Lookup now returns 0, with the new operation and its parsing string placed in the two
        // out slots.
        assertEquals(0L, SktOperation.LookupCommand(dictionary, dataEditingProfile, currentString, open, close, newOperation, newOperationParsingString));
    }

    /**
     * Checks the null guards of checkParametersCount and its success on a plain string operation
     * with an empty parameter string.
     */
    public void testCheckParametersCount() {
        SktDataEditingProfile dataEditing = new SktDataEditingProfile();
        // A literal text leaf; "prefix" is only sample text.
        SktParsingString string = new SktParsingString("prefix");
        // Empty parameter text, which means no arguments.
        SktParsingString operationParameter = new SktParsingString();
        char open = '(', close = ')';
        // SktOperationString wraps the profile and the literal text, making the smallest operation
        // that can be checked.
        SktOperationString operation = new SktOperationString(dataEditing, string);

       // A null operation returns -18.
       assertEquals(-18L, SktOperation.checkParametersCount(null, operationParameter, open, close));
       // A null parameter string returns -18.
       assertEquals(-18L, SktOperation.checkParametersCount(operation, null, open, close));
       // An operation that takes no arguments, paired with empty parameter text, passes the count
       // check and returns 0.
       assertEquals(0L, SktOperation.checkParametersCount(operation, operationParameter, open, close));
    }

    /**
     * Checks splitInParametersIfNecessary: it rejects null arguments, adds nothing for empty text,
     * and splits comma-separated text into one entry per argument.
     */
    public void testSplitInParametersIfNecessary() {
        SktParsingString parsingString = new SktParsingString();
        char open = '(', close = ')';
        SktList parsingStringsList = new SktList();

       // A null source string returns -18.
       assertEquals(-18L, SktOperation.splitInParametersIfNecessary(null, open, close, parsingStringsList));
       // A null output list returns -18.
       assertEquals(-18L, SktOperation.splitInParametersIfNecessary(parsingString, open, close, null));
       // Empty text is not an error: it returns 0 and adds no entries, as the next line confirms.
       assertEquals(0L, SktOperation.splitInParametersIfNecessary(parsingString, open, close, parsingStringsList));
       // Nothing was added for the empty input.
       assertEquals(0, parsingStringsList.GetCount());
       // Three arguments separated by commas; the spelling of the first one has no effect on the
       // count.
       parsingString.WriteString("oaram1,param2,param3");
       // Returns 0 after splitting at each comma.
       assertEquals(0L, SktOperation.splitInParametersIfNecessary(parsingString, open, close, parsingStringsList));
       // Two commas give three entries.
       assertEquals(3, parsingStringsList.GetCount());
       SktParsingString [] string = new SktParsingString[1];
       // Drains the list through the one-element out array so no entries stay referenced after the
       // test.
       while (parsingStringsList.GetCount() > 0) {
           parsingStringsList.RemoveHead(string);
           string[0] = null;
       }
    }

    /**
     * A literal string leaf returns its text unchanged, and it has no arguments to check.
     */
    public void testSktOperationStringRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        String test = "this is a string";
        SktParsingString string = new SktParsingString(test);
        // The profile is required by the constructor but plays no part in a literal's value.
        SktOperationString operationString = new SktOperationString(dataEditingProfile, string);
        // run puts its result object in slot 0 of this array.
        SktOperationResult [] result = new SktOperationResult[1];

        // The literal runs successfully without any arguments being added.
        assertEquals(0L, operationString.run(result));
        // The result can be used as a string but not as an integer, even though the text has no
        // digits to parse.
        assertEquals(true, operationString.canResultBeAString());
        assertEquals(false, operationString.canResultBeAnInteger());
        // A literal takes no arguments, so the parameter check passes with an empty argument list.
        assertEquals(true, operationString.checkIfParametersAreCorrect());
        // The text comes back unchanged.
        assertEquals(test, result[0].getResultString());
    }

    /**
     * An integer leaf built from "1234" reports both result kinds and gives back its original text
     * as the string form.
     */
    public void testSktOperationIntegerRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        String test = "1234";
        SktParsingString string = new SktParsingString(test);
        // Held in a variable named operationString but built as SktOperationInteger.
        SktOperationInteger operationString = new SktOperationInteger(dataEditingProfile, string);
        SktOperationResult [] result = new SktOperationResult[1];

        assertEquals(0L, operationString.run(result));
        assertEquals(true, operationString.canResultBeAString());
        // Unlike the plain string leaf, this leaf can also be used as an integer, which is what
        // the index and count arguments of other operations need.
        assertEquals(true, operationString.canResultBeAnInteger());
        assertEquals(true, operationString.checkIfParametersAreCorrect());
        // The string form keeps the original digits "1234".
        assertEquals(test, result[0].getResultString());
    }

    /**
     * DecodedData takes no arguments and returns whatever decoded data the profile holds when run
     * is called.
     */
    public void testSktOperationDecodedDataRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        // Built from the profile alone; the value it returns is read from the profile later.
        SktOperationDecodedData operation = new SktOperationDecodedData(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        String decodedData = "1234567890";
        // The decoded data is written after the operation is built but before run, so the
        // operation reads the profile at run time rather than at construction.
        dataEditingProfile.writeOriginalDecodedData(decodedData);

        // Runs with no arguments in its list.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // No arguments are expected, so the check passes on the empty list.
        assertEquals(true, operation.checkIfParametersAreCorrect());
        // Returns exactly the stored "1234567890".
        assertEquals(decodedData, result[0].getResultString());
    }

    /**
     * TruncateFromBeginning takes a string and an integer count, and removes that many characters
     * from the front.
     */
    public void testSktOperationTruncateFromBeginningRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateFromBeginning operation = new SktOperationTruncateFromBeginning(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        String resultExpected ="4567890";

        // With no arguments added, the parameter check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        // First argument, the text to edit, is added at the tail, so argument order is the order
        // of AddTail calls.
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("3");
        // Second argument is an integer leaf; "3" is the number of characters to remove.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);
        // One string and one integer satisfy the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Removing the first 3 characters of "1234567890" leaves "4567890".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        // The edited text is a string result only, even though it is all digits.
        assertEquals(false, operation.canResultBeAnInteger());
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * TruncateFromEnd takes the same string and integer arguments as TruncateFromBeginning.
     */
    public void testSktOperationTruncateFromEndRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateFromEnd operation = new SktOperationTruncateFromEnd(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // The expected value keeps the last three characters of "1234567890", so the count here is
        // the number of trailing characters kept.
        String resultExpected ="890";

        // The check fails while the argument list is empty.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("3");
        // The count is an integer leaf, built like the one in the previous test.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);
        // Text plus count passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // For "1234567890" with count 3 the result is "890".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * Replace takes three strings: the source, the text to find and the replacement.
     */
    public void testSktOperationReplaceRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationReplace operation = new SktOperationReplace(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // "456" inside "1234567890" is swapped for "000", giving "1230007890".
        String resultExpected ="1230007890";

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        // Source text.
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("456");
        SktOperationString param2= new SktOperationString(dataEditingProfile, param2String);
        // Text to find.
        operation.getOperationsList().AddTail(param2);
        SktParsingString param3String = new SktParsingString("000");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        // Replacement text, the third argument in order.
        operation.getOperationsList().AddTail(param3);
        // Three string arguments satisfy Replace.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the replacement.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The expected value matches the swap of "456" for "000".
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * Substitute takes a source string, a set of characters and a replacement, and replaces each
     * character of the source that appears in the set.
     */
    public void testSktOperationSubstituteRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationSubstitute operation = new SktOperationSubstitute(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // Each of the characters 2, 4, 6, 8 and 0 in "1234567890" becomes "-", giving
        // "1-3-5-7-9-"; this works character by character, unlike Replace's whole-text match.
        String resultExpected ="1-3-5-7-9-";

        // No arguments yet, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("24680");
        SktOperationString param2= new SktOperationString(dataEditingProfile, param2String);
        // Each character of "24680" is matched on its own, not as a sequence.
        operation.getOperationsList().AddTail(param2);
        SktParsingString param3String = new SktParsingString("-");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        // The replacement text put in place of each matched character.
        operation.getOperationsList().AddTail(param3);
        // Three strings satisfy the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the substitution.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Every even digit has become "-".
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * EscapeCharacter turns its single text argument into one character; the test feeds it first a
     * string leaf and then an integer leaf built from the same text.
     */
    public void testSktOperationEscapeCharacterRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationEscapeCharacter operation = new SktOperationEscapeCharacter(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // The expected result is a single carriage return.
        String resultExpected ="\r";

        // The check fails without an argument.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("0d");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        // AddTail returns 0 when the item is appended.
        assertEquals(0L, operation.getOperationsList().AddTail(param1));
        // One argument is enough.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // For the argument "0d" the assertion below expects a carriage return.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The result is the single escape character.
        assertEquals(resultExpected, result[0].getResultString());

        // try to pass an Integer as the argument instead of a String
        SktOperation [] param = new SktOperation[1];
        // Empties the argument list so the integer leaf added next is the only argument.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        // The integer leaf reuses param1String, the same "0d" text the string leaf held.
        SktOperationInteger param2 = new SktOperationInteger(dataEditingProfile, param1String);
        assertEquals(0L, operation.getOperationsList().AddTail(param2));
        // The check accepts the integer leaf in the position where a string leaf was used before.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // The run gives the same carriage return whichever kind of leaf carries "0d".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * InsertAfterIndex takes a source string, an integer position and the text to insert.
     */
    public void testSktOperationInsertAfterIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationInsertAfterIndex operation = new SktOperationInsertAfterIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // "---" goes in after the first three characters of "1234567890", giving "123---4567890".
        String resultExpected ="123---4567890";

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("3");
        // The position is an integer leaf.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);
        SktParsingString param3String = new SktParsingString("---");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        // Text to insert, the third argument.
        operation.getOperationsList().AddTail(param3);
        // String, integer, string passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the insertion.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The result puts "---" after "123".
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * InsertBeforeIndex takes the same arguments as InsertAfterIndex.
     */
    public void testSktOperationInsertBeforeIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationInsertBeforeIndex operation = new SktOperationInsertBeforeIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // With the same position 3 the text lands one character earlier, "12---34567890", so
        // position 3 names the third character and the text goes before it.
        String resultExpected ="12---34567890";

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("3");
        // Same integer position as in the after-index test, so the two results can be compared.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);
        SktParsingString param3String = new SktParsingString("---");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);
        // Three arguments satisfy the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the insertion.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // "---" sits before the "3".
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * FindFirstFromIndex returns an integer: the place of the text to find within the source,
     * searching from a start index, with a fourth integer argument; three cases change the start
     * and the fourth argument.
     */
    public void testSktOperationFindFirstFromIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationFindFirstFromIndex operation = new SktOperationFindFirstFromIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be searched
        SktParsingString param2String = new SktParsingString("3");
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);      // startIndex
        SktParsingString param3String = new SktParsingString("234");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);      // valueToFind
        SktParsingString param4String = new SktParsingString("0");
        SktOperationInteger param4= new SktOperationInteger(dataEditingProfile, param4String);
        // Fourth argument 0.
        operation.getOperationsList().AddTail(param4);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // In "1234567890", "234" starts at zero-based position 1, which is before start index 3.
        assertEquals(0L, operation.run(result));
        // The search result is an integer, so unlike the editing operations this one cannot be
        // used as a string.
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // No match at or after position 3, and the code returned for that is -2.
        assertEquals(-2, result[0].getResultInteger());

        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the four arguments so the next case starts with an empty list.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String1 = new SktParsingString("1234567890");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be searched
        // Start index 1, so the search begins where "234" sits.
        SktParsingString param2String1 = new SktParsingString("1");
        SktOperationInteger param21= new SktOperationInteger(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);      // startIndex
        SktParsingString param3String1 = new SktParsingString("234");
        SktOperationString param31= new SktOperationString(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);      // valueToFind
        SktParsingString param4String1 = new SktParsingString("0");
        SktOperationInteger param41= new SktOperationInteger(dataEditingProfile, param4String1);
        operation.getOperationsList().AddTail(param41);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Same source and text to find, earlier start.
        assertEquals(0L, operation.run(result));
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // The match at zero-based position 1 is reported as 1 when the fourth argument is 0.
        assertEquals(1, result[0].getResultInteger());

        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains again before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String2 = new SktParsingString("1234567890");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be searched
        SktParsingString param2String2 = new SktParsingString("1");
        SktOperationInteger param22= new SktOperationInteger(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);      // startIndex
        SktParsingString param3String2 = new SktParsingString("234");
        SktOperationString param32= new SktOperationString(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);      // valueToFind
        // Fourth argument 3, with every other argument as in the second case.
        SktParsingString param4String2 = new SktParsingString("3");
        SktOperationInteger param42= new SktOperationInteger(dataEditingProfile, param4String2);
        operation.getOperationsList().AddTail(param42);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Same search as the second case.
        assertEquals(0L, operation.run(result));
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // The expected 4 is the match position 1 plus the fourth argument 3.
        assertEquals(4, result[0].getResultInteger());
    }

    /**
     * FindLastFromIndex takes the same four arguments as FindFirstFromIndex, on a source in which
     * "234" appears twice, at zero-based positions 1 and 6.
     */
    public void testSktOperationFindLastFromIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationFindLastFromIndex operation = new SktOperationFindLastFromIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("1234562347890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be searched
        SktParsingString param2String = new SktParsingString("3");
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);      // startIndex
        SktParsingString param3String = new SktParsingString("234");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);      // valueToFind
        SktParsingString param4String = new SktParsingString("0");
        SktOperationInteger param4= new SktOperationInteger(dataEditingProfile, param4String);
        // Fourth argument 0.
        operation.getOperationsList().AddTail(param4);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start index 3 with fourth argument 0.
        assertEquals(0L, operation.run(result));
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // With start index 3 the expected result is -2, the same no-match code FindFirstFromIndex
        // uses.
        assertEquals(-2, result[0].getResultInteger());

        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the list before the second case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String1 = new SktParsingString("1234562347890");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be searched
        // Start index -1.
        SktParsingString param2String1 = new SktParsingString("-1");
        SktOperationInteger param21= new SktOperationInteger(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);      // startIndex
        SktParsingString param3String1 = new SktParsingString("234");
        SktOperationString param31= new SktOperationString(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);      // valueToFind
        SktParsingString param4String1 = new SktParsingString("0");
        SktOperationInteger param41= new SktOperationInteger(dataEditingProfile, param4String1);
        operation.getOperationsList().AddTail(param41);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Same source and text, start -1.
        assertEquals(0L, operation.run(result));
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // With start -1 the later match, at position 6, is returned.
        assertEquals(6, result[0].getResultInteger());

        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains the list before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String2 = new SktParsingString("1234562347890");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be searched
        // Start index 6, the position of the later match.
        SktParsingString param2String2 = new SktParsingString("6");
        SktOperationInteger param22= new SktOperationInteger(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);      // startIndex
        SktParsingString param3String2 = new SktParsingString("234");
        SktOperationString param32= new SktOperationString(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);      // valueToFind
        // Fourth argument 3.
        SktParsingString param4String2 = new SktParsingString("3");
        SktOperationInteger param42= new SktOperationInteger(dataEditingProfile, param4String2);
        operation.getOperationsList().AddTail(param42);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start 6 with fourth argument 3.
        assertEquals(0L, operation.run(result));
        assertEquals(false, operation.canResultBeAString());
        assertEquals(true, operation.canResultBeAnInteger());
        // Expected result 4 for this start and fourth argument.
        assertEquals(4, result[0].getResultInteger());
    }

    /**
     * MakeUpperCase takes one string and converts its letters to upper case.
     */
    public void testSktOperationMakeUpperCaseRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationMakeUpperCase operation = new SktOperationMakeUpperCase(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // Only the letters change; the digits stay as they are.
        String resultExpected ="ABCDEFGH1234567890";

        // No argument, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("abcdefgh1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        // One string argument is enough.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the conversion.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // "abcdefgh1234567890" becomes "ABCDEFGH1234567890".
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * MakeLowerCase is the reverse of MakeUpperCase, with the same single string argument.
     */
    public void testSktOperationMakeLowerCaseRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationMakeLowerCase operation = new SktOperationMakeLowerCase(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // Digits pass through; letters become lower case.
        String resultExpected ="abcdefgh1234567890";

        // No argument, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        SktParsingString param1String = new SktParsingString("ABCDEFGH1234567890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        // One string passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the conversion.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The upper-case letters are now lower case.
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * ReplaceNonPrintableCharacters takes a source and a replacement string, and puts the
     * replacement in place of each character that does not print.
     */
    public void testSktOperationReplaceNonPrintableCharactersRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationReplaceNonPrintableCharacters operation = new SktOperationReplaceNonPrintableCharacters(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // The newline between "12345" and "67890" is replaced by "A".
        String resultExpected ="12345A67890";

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());
        // The Java escape \n inserts a real newline character into the source.
        SktParsingString param1String = new SktParsingString("12345\n67890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);
        SktParsingString param2String = new SktParsingString("A");
        SktOperationString param2= new SktOperationString(dataEditingProfile, param2String);
        // Replacement text.
        operation.getOperationsList().AddTail(param2);
        // Two strings satisfy the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Runs the replacement.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Only the newline was replaced; the digits are unchanged.
        assertEquals(resultExpected, result[0].getResultString());
    }

    /**
     * DecodedDataWithoutTrailer reads the profile's decoded data and drops a trailing carriage
     * return, leaving data that has none unchanged.
     */
    public void testSktOperationDecodedDataWithoutTrailerRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationDecodedDataWithoutTrailer operation = new SktOperationDecodedDataWithoutTrailer(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];
        // The decoded data ends in a carriage return.
        String decodedData = "1234567890\r";
        dataEditingProfile.writeOriginalDecodedData(decodedData);
        // The same data without the trailing carriage return.
        String expectedResult = "1234567890";

        // The first run strips the carriage return.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // No arguments are needed, as with DecodedData.
        assertEquals(true, operation.checkIfParametersAreCorrect());
        // "1234567890\r" gives "1234567890".
        assertEquals(expectedResult, result[0].getResultString());

        // run again, now with decoded data that has no trailer
        dataEditingProfile.writeOriginalDecodedData(expectedResult);
        // A second run on the same object reads the new profile value.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        assertEquals(true, operation.checkIfParametersAreCorrect());
        // Data with no trailer comes back unchanged.
        assertEquals(expectedResult, result[0].getResultString());
    }

    /**
     * TruncateAfterIndex takes a string, an integer index and a further integer, and keeps a
     * leading part of the string; five cases cover normal, negative and too-large indexes.
     */
    public void testSktOperationTruncateAfterIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateAfterIndex operation = new SktOperationTruncateAfterIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("1234562347890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be edited
        SktParsingString param2String = new SktParsingString("3");
        // Search index 3.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);      // searchIndex
        SktParsingString param3String = new SktParsingString("0");
        // Declared as SktOperationString but built as SktOperationInteger, which compiles only
        // because SktOperationInteger is a subtype of SktOperationString; the run sees an integer
        // leaf.
        SktOperationString param3= new SktOperationInteger(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);
        // String, integer, integer passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index 3 with third argument 0.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Index 3 with third argument 0 keeps "123".
        assertEquals(true, result[0].getResultString().contentEquals("123"));

        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the list before the second case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String1 = new SktParsingString("1234562347890");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be edited
        SktParsingString param2String1 = new SktParsingString("3");
        SktOperationInteger param21= new SktOperationInteger(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);      // searchIndex
        SktParsingString param3String1 = new SktParsingString("4");
        // Third argument 4.
        SktOperationString param31= new SktOperationInteger(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);
        // Same types, so the check passes.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index 3 with third argument 4.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The kept length is index plus third argument: 3 + 4 = 7, so "1234562".
        assertEquals(true, result[0].getResultString().contentEquals("1234562"));


        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains the list before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String2 = new SktParsingString("1234562347890");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be edited
        // Index -1.
        SktParsingString param2String2 = new SktParsingString("-1");
        SktOperationInteger param22= new SktOperationInteger(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);      // searchIndex
        SktParsingString param3String2 = new SktParsingString("0");
        SktOperationString param32= new SktOperationInteger(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Negative index -1.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // With index -1 nothing is cut; the whole 13-character string comes back.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));


        //////////////////////////////////// test 4
        param = new SktOperation[1];
        // Drains the list before the fourth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String3 = new SktParsingString("1234562347890");
        SktOperationString param13 = new SktOperationString(dataEditingProfile, param1String3);
        operation.getOperationsList().AddTail(param13);         // value to be edited
        // Index -2.
        SktParsingString param2String3 = new SktParsingString("-2");
        SktOperationInteger param23= new SktOperationInteger(dataEditingProfile, param2String3);
        operation.getOperationsList().AddTail(param23);      // searchIndex
        SktParsingString param3String3 = new SktParsingString("0");
        SktOperationString param33= new SktOperationInteger(dataEditingProfile, param3String3);
        operation.getOperationsList().AddTail(param33);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Negative index -2.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Index -2 also leaves the string whole.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));


        //////////////////////////////////// test 5
        param = new SktOperation[1];
        // Drains the list before the fifth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String4 = new SktParsingString("1234562347890");
        SktOperationString param14 = new SktOperationString(dataEditingProfile, param1String4);
        operation.getOperationsList().AddTail(param14);         // value to be edited
        // Index 45 is past the end of the 13-character source.
        SktParsingString param2String4 = new SktParsingString("45");
        SktOperationInteger param24= new SktOperationInteger(dataEditingProfile, param2String4);
        operation.getOperationsList().AddTail(param24);      // searchIndex
        SktParsingString param3String4 = new SktParsingString("0");
        SktOperationString param34= new SktOperationInteger(dataEditingProfile, param3String4);
        operation.getOperationsList().AddTail(param34);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index beyond the end.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // An index past the end leaves the string whole, where TruncateBeforeIndex returns an
        // empty string for the same input.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));
    }

    /**
     * TruncateBeforeIndex takes the same three arguments as TruncateAfterIndex but removes the
     * leading part and keeps the rest.
     */
    public void testSktOperationTruncateBeforeIndexRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationTruncateBeforeIndex operation = new SktOperationTruncateBeforeIndex(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("1234562347890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be edited
        SktParsingString param2String = new SktParsingString("3");
        // Index 3.
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);      // searchIndex
        SktParsingString param3String = new SktParsingString("0");
        // Built as an integer leaf, like the third argument in the after-index test.
        SktOperationString param3= new SktOperationInteger(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);
        // String, integer, integer passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index 3 with third argument 0.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Dropping the first 3 characters of "1234562347890" leaves "4562347890".
        assertEquals(true, result[0].getResultString().contentEquals("4562347890"));

        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the list before the second case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String1 = new SktParsingString("1234562347890");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be edited
        SktParsingString param2String1 = new SktParsingString("3");
        SktOperationInteger param21= new SktOperationInteger(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);      // searchIndex
        SktParsingString param3String1 = new SktParsingString("4");
        // Third argument 4.
        SktOperationString param31= new SktOperationInteger(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);
        // Same types, so the check passes.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index 3 with third argument 4.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // 3 + 4 = 7 characters ("1234562") are dropped, leaving "347890".
        assertEquals(true, result[0].getResultString().contentEquals("347890"));


        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains the list before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String2 = new SktParsingString("1234562347890");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be edited
        // Index -1.
        SktParsingString param2String2 = new SktParsingString("-1");
        SktOperationInteger param22= new SktOperationInteger(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);      // searchIndex
        SktParsingString param3String2 = new SktParsingString("0");
        SktOperationString param32= new SktOperationInteger(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Negative index -1.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Index -1 drops nothing.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));


        //////////////////////////////////// test 4
        param = new SktOperation[1];
        // Drains the list before the fourth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String3 = new SktParsingString("1234562347890");
        SktOperationString param13 = new SktOperationString(dataEditingProfile, param1String3);
        operation.getOperationsList().AddTail(param13);         // value to be edited
        // Index -2.
        SktParsingString param2String3 = new SktParsingString("-2");
        SktOperationInteger param23= new SktOperationInteger(dataEditingProfile, param2String3);
        operation.getOperationsList().AddTail(param23);      // searchIndex
        SktParsingString param3String3 = new SktParsingString("0");
        SktOperationString param33= new SktOperationInteger(dataEditingProfile, param3String3);
        operation.getOperationsList().AddTail(param33);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Negative index -2.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Index -2 also drops nothing.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));


        //////////////////////////////////// test 5
        param = new SktOperation[1];
        // Drains the list before the fifth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String4 = new SktParsingString("1234562347890");
        SktOperationString param14 = new SktOperationString(dataEditingProfile, param1String4);
        operation.getOperationsList().AddTail(param14);         // value to be edited
        // Index 45 is past the end of the 13-character source.
        SktParsingString param2String4 = new SktParsingString("45");
        SktOperationInteger param24= new SktOperationInteger(dataEditingProfile, param2String4);
        operation.getOperationsList().AddTail(param24);      // searchIndex
        SktParsingString param3String4 = new SktParsingString("0");
        SktOperationString param34= new SktOperationInteger(dataEditingProfile, param3String4);
        operation.getOperationsList().AddTail(param34);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Index beyond the end.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // An index past the end drops everything, leaving an empty string.
        assertEquals(true, result[0].getResultString().contentEquals(""));
    }

    /**
     * Substring takes a string and two integers, a first index and a second index, and returns the
     * characters between them; five cases cover in-range, negative and out-of-range values.
     */
    public void testSktOperationSubstringRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationSubstring operation = new SktOperationSubstring(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("1234562347890");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be edited
        SktParsingString param2String = new SktParsingString("3");
        SktOperationInteger param2= new SktOperationInteger(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);      // firstIndex
        // Second index 9.
        SktParsingString param3String = new SktParsingString("9");
        SktOperationString param3= new SktOperationInteger(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);
        // String, integer, integer passes the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // First index 3, second index 9.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // Zero-based positions 3 to 8 of "1234562347890" give "456234", so the second index 9 is
        // not included.
        assertEquals(true, result[0].getResultString().contentEquals("456234"));

        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the list before the second case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }

        SktParsingString param1String1 = new SktParsingString("1234562347890");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be edited
        // First index -1.
        SktParsingString param2String1 = new SktParsingString("-1");
        SktOperationInteger param21= new SktOperationInteger(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);      // firstIndex
        SktParsingString param3String1 = new SktParsingString("4");
        SktOperationString param31= new SktOperationInteger(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // First index -1, second index 4.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // First index -1 acts as the start, giving positions 0 to 3, "1234".
        assertEquals(true, result[0].getResultString().contentEquals("1234"));


        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains the list before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String2 = new SktParsingString("1234562347890");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be edited
        SktParsingString param2String2 = new SktParsingString("4");
        SktOperationInteger param22= new SktOperationInteger(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);      // firstIndex
        // Second index -2.
        SktParsingString param3String2 = new SktParsingString("-2");
        SktOperationString param32= new SktOperationInteger(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // First index 4, second index -2.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // A negative second index runs to the end: from position 4 the result is "562347890".
        assertEquals(true, result[0].getResultString().contentEquals("562347890"));


        //////////////////////////////////// test 4
        param = new SktOperation[1];
        // Drains the list before the fourth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String3 = new SktParsingString("1234562347890");
        SktOperationString param13 = new SktOperationString(dataEditingProfile, param1String3);
        operation.getOperationsList().AddTail(param13);         // value to be edited
        // Both indexes are negative in this case.
        SktParsingString param2String3 = new SktParsingString("-2");
        SktOperationInteger param23= new SktOperationInteger(dataEditingProfile, param2String3);
        operation.getOperationsList().AddTail(param23);      // firstIndex
        SktParsingString param3String3 = new SktParsingString("-1");
        SktOperationString param33= new SktOperationInteger(dataEditingProfile, param3String3);
        operation.getOperationsList().AddTail(param33);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // First index -2, second index -1.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // With both indexes negative the whole string comes back.
        assertEquals(true, result[0].getResultString().contentEquals("1234562347890"));


        //////////////////////////////////// test 5
        param = new SktOperation[1];
        // Drains the list before the fifth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String4 = new SktParsingString("1234562347890");
        SktOperationString param14 = new SktOperationString(dataEditingProfile, param1String4);
        operation.getOperationsList().AddTail(param14);         // value to be edited
        // First index 45 is past the 13-character source.
        SktParsingString param2String4 = new SktParsingString("45");
        SktOperationInteger param24= new SktOperationInteger(dataEditingProfile, param2String4);
        operation.getOperationsList().AddTail(param24);      // firstIndex
        SktParsingString param3String4 = new SktParsingString("4");
        SktOperationString param34= new SktOperationInteger(dataEditingProfile, param3String4);
        operation.getOperationsList().AddTail(param34);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // First index beyond the end.
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // A first index past the end gives an empty string.
        assertEquals(true, result[0].getResultString().contentEquals(""));
    }
    /**
     * Extract takes a source string and two marker strings, and returns the text after the first
     * marker up to the second; five cases vary whether the markers are found.
     */
    public void testSktOperationExtractRun() {

        SktDataEditingProfile dataEditingProfile = new SktDataEditingProfile();
        SktOperationExtract operation = new SktOperationExtract(dataEditingProfile);
        SktOperationResult [] result = new SktOperationResult[1];

        // No arguments, so the check fails.
        assertEquals(false, operation.checkIfParametersAreCorrect());

        //////////////////////////////////// test 1
        SktParsingString param1String = new SktParsingString("ABCD1245ABCD12345");
        SktOperationString param1 = new SktOperationString(dataEditingProfile, param1String);
        operation.getOperationsList().AddTail(param1);         // value to be edited
        SktParsingString param2String = new SktParsingString("12");
        // The start marker is passed as a string leaf, not an integer, even though it is all
        // digits.
        SktOperationString param2= new SktOperationString(dataEditingProfile, param2String);
        operation.getOperationsList().AddTail(param2);
        SktParsingString param3String = new SktParsingString("12");
        SktOperationString param3= new SktOperationString(dataEditingProfile, param3String);
        operation.getOperationsList().AddTail(param3);
        // Three strings satisfy the check.
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start marker "12", end marker "12".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // The text between the "12" at 4 and the next "12" at 12 is "45ABCD".
        assertEquals(true, result[0].getResultString().contentEquals("45ABCD"));


        //////////////////////////////////// test 2
        SktOperation [] param = new SktOperation[1];
        // Drains the list before the second case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String1 = new SktParsingString("ABCD1245ABCD12345");
        SktOperationString param11 = new SktOperationString(dataEditingProfile, param1String1);
        operation.getOperationsList().AddTail(param11);         // value to be edited
        SktParsingString param2String1 = new SktParsingString("12");
        SktOperationString param21= new SktOperationString(dataEditingProfile, param2String1);
        operation.getOperationsList().AddTail(param21);
        // An end marker that does not occur in the source.
        SktParsingString param3String1 = new SktParsingString("78");
        SktOperationString param31= new SktOperationString(dataEditingProfile, param3String1);
        operation.getOperationsList().AddTail(param31);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start marker "12", end marker "78".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // With no end marker found, the result runs from after the first "12" to the end:
        // "45ABCD12345".
        assertEquals(true, result[0].getResultString().contentEquals("45ABCD12345"));


        //////////////////////////////////// test 3
        param = new SktOperation[1];
        // Drains the list before the third case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String2 = new SktParsingString("ABCD1245ABCD12345");
        SktOperationString param12 = new SktOperationString(dataEditingProfile, param1String2);
        operation.getOperationsList().AddTail(param12);         // value to be edited
        // A start marker that does not occur in the source.
        SktParsingString param2String2 = new SktParsingString("FG");
        SktOperationString param22= new SktOperationString(dataEditingProfile, param2String2);
        operation.getOperationsList().AddTail(param22);
        SktParsingString param3String2 = new SktParsingString("HT");
        SktOperationString param32= new SktOperationString(dataEditingProfile, param3String2);
        operation.getOperationsList().AddTail(param32);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start marker "FG", end marker "HT".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // With no start marker found, the source comes back whole.
        assertEquals(true, result[0].getResultString().contentEquals("ABCD1245ABCD12345"));


        //////////////////////////////////// test 4
        param = new SktOperation[1];
        // Drains the list before the fourth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String3 = new SktParsingString("ABCD1245ABCD12345");
        SktOperationString param13 = new SktOperationString(dataEditingProfile, param1String3);
        operation.getOperationsList().AddTail(param13);         // value to be edited
        SktParsingString param2String3 = new SktParsingString("12");
        SktOperationString param23= new SktOperationString(dataEditingProfile, param2String3);
        operation.getOperationsList().AddTail(param23);
        // End marker "34", found at position 14.
        SktParsingString param3String3 = new SktParsingString("34");
        SktOperationString param33= new SktOperationString(dataEditingProfile, param3String3);
        operation.getOperationsList().AddTail(param33);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start marker "12", end marker "34".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // From after the "12" at 4 (position 6) up to the "34" at 14 gives "45ABCD12".
        assertEquals(true, result[0].getResultString().contentEquals("45ABCD12"));


        //////////////////////////////////// test 5
        param = new SktOperation[1];
        // Drains the list before the fifth case.
        while (operation.getOperationsList().GetCount() > 0) {
            operation.getOperationsList().RemoveHead(param);
            param[0] = null;
        }
        SktParsingString param1String4 = new SktParsingString("ABCD1245ABCD12345");
        SktOperationString param14 = new SktOperationString(dataEditingProfile, param1String4);
        operation.getOperationsList().AddTail(param14);         // value to be edited
        // The same text "34" is used as both start and end marker.
        SktParsingString param2String4 = new SktParsingString("34");
        SktOperationString param24= new SktOperationString(dataEditingProfile, param2String4);
        operation.getOperationsList().AddTail(param24);
        SktParsingString param3String4 = new SktParsingString("34");
        SktOperationString param34= new SktOperationString(dataEditingProfile, param3String4);
        operation.getOperationsList().AddTail(param34);
        assertEquals(true, operation.checkIfParametersAreCorrect());

        // Start and end marker both "34".
        assertEquals(0L, operation.run(result));
        assertEquals(true, operation.canResultBeAString());
        assertEquals(false, operation.canResultBeAnInteger());
        // When both markers are "34", the expected result is an empty string.
        assertEquals(true, result[0].getResultString().contentEquals(""));
    }
}
