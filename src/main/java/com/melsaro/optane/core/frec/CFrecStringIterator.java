package com.melsaro.optane.core.frec;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * class to read one frec at a time from one big paragraph (String)
 *
 *<br>
 *
 */
class CFrecStringIterator {
    /**
	 * m_Iterator
	 */
    private StringCharacterIterator m_Iterator;

    CFrecStringIterator(String text) {
        m_Iterator = new StringCharacterIterator(text);
    }

    /**
	 * retrieve from the internal paragraph the next frec record. returns null
	 * when there is no more data
	 */
    public CFrecRecord readRecord() throws CTdFrecException {

        char currentChar = getChar(true);

        if (currentChar == CharacterIterator.DONE) {
            return null;
        }

        if (currentChar != '{') {
            return null;
        }

        CFrecRecord currentRecord = new CFrecRecord();
        currentChar = getChar(true);
        ungetChar();

        if (currentChar == '}') {
            getChar(true);
            return currentRecord;
        }

        do {
            String attributeName = getAttrNameOrValue();
            if (getChar(true) != ':')
            {
                throw new CTdFrecException("Invalid frec format");
            }
            String attributeValue = getAttrNameOrValue();

            currentRecord.setValue(attributeName, attributeValue);

            currentChar = getChar(true);

            if (currentChar == '}') {
                return currentRecord;
            }
        } while (currentChar == ',');

        throw new CTdFrecException("Invalid frec format");
    }

    /**
	 * getChar
	 */
    private char getChar(boolean bSkipBlanks) {
        char retVal;

        if (bSkipBlanks) {
            skipBlanks();
        }

        retVal = m_Iterator.current();
        m_Iterator.next();

        return retVal;
    }

    /**
	 * ungetChar
	 */
    private void ungetChar() {
        m_Iterator.previous();
    }

    /**
	 * skipBlanks
	 */
    private void skipBlanks() {
        char currentChar = m_Iterator.current();

        while (Character.isWhitespace(currentChar) && (currentChar != CharacterIterator.DONE)) {
            currentChar = m_Iterator.next();
        }
    }

    /**
	 * getAttrNameOrValue
	 */
    private String getAttrNameOrValue() throws CTdFrecException {
        char currentChar = getChar(true);
        StringBuffer tmpBuffer;
        // quotes - remove them and double quotes
        if (currentChar == '"')
        {
            tmpBuffer = new StringBuffer();
            for (;;) {
                currentChar = getChar(false);

                if (currentChar == '"') {
                    if (getChar(true) != '"') {
                        ungetChar();
                        break;
                    }

                    continue;
                } else if (currentChar == CharacterIterator.DONE) {
                    break;
                } else if (currentChar == '\\') {
                    char c = getChar(false);

                    if ((c == '\\') || (c == '"')) {
                        tmpBuffer.append(c);
                    } else {
                        // append forward
                        tmpBuffer.append(currentChar);
                        tmpBuffer.append(c);
                    }

                    continue;
                }

                tmpBuffer.append(currentChar);
            }
            if (currentChar != '"')
            {
                throw new CTdFrecException("Unterminated string");
            }

            return tmpBuffer.toString();
        } else {
            ungetChar();
            return readUntilSeparator();
        }
    }

    /**
	 * readUntilSeparator
	 */
    public String readUntilSeparator() {
        StringBuffer tmpBuffer = new StringBuffer();
        char currentChar = getChar(false);

        while (isSeparator(currentChar) == false && currentChar != CharacterIterator.DONE) {
            tmpBuffer.append(currentChar);
            currentChar = getChar(false);
        }

        // do NOT unget iterator done
        if (currentChar != CharacterIterator.DONE) {
            ungetChar();
        }

        return tmpBuffer.toString();
    }

    /**
	 * isSeparator
	 */
    private boolean isSeparator(char c) {
        return ((c == '\u0009') || // character tabulation
                (c == '\n') || // linefeed
                (c == '\r') || (c == ',') || (c == ':') || (c == '{') || (c == '}'));
    }

}
