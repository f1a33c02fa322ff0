/*
 * Parses single select fields with the generated SQLParser and walks the resulting expression
 * tree. It also checks that an unknown function name and an integer literal beyond int range both
 * end in ParseException rather than in some other failure.
 */
package com.melsaro.infra.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.infra.openapi.oapi_expression_tree;
import com.melsaro.infra.openapi.oapi_field;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * Select fields written as text ("expression as alias") parse into the engine's expression trees.
 */
public class SQLParserTest {

    private static oapi_field parse(String text) throws ParseException {
        // Each call builds a new parser over the text's bytes and reads one select field from it,
        // alias included.
        return new SQLParser(new ByteArrayInputStream(text.getBytes())).SQLSelectField();
    }

    @Test
    public void aggregateOfArithmeticKeepsPrecedenceAndAlias() throws Exception {
        oapi_field field = parse("sum(a + b * 2) as total");

        assertEquals("total", field.get_alias());
        oapi_expression_tree sum = field.get_expression_tree();
        assertEquals(3, sum.get_function());
        // The root's first argument is the addition node. Its first argument is the plain element
        // a, and its second is itself a function node, which shows that b * 2 was grouped beneath
        // the addition.
        oapi_expression_tree plus = sum.get_arguments().get(0);
        assertEquals(1101, plus.get_function());
        assertEquals("a", plus.get_arguments().get(0).get_element().get_as_string());
        assertEquals(1104, plus.get_arguments().get(1).get_function());
    }

    @Test
    public void unknownFunctionIsRejected() {
        try {
            parse("median(page_id) as x");
            fail("expected ParseException");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void numberBeyondIntRangeIsRejectedAsAParseError() {
        try {
            parse("sum(99999999999) as x");
            fail("expected ParseException");
        } catch (ParseException expected) {
        }
    }
}
