/*
 * Interprets the special $-prefixed entries of an event handler configuration. A lazily created
 * singleton registers one Handler per known tag name in specOps_. handle() trims the entry name,
 * looks it up, and lets the matching Handler attach a compiled filter, an action, or a
 * copy-all-fields operation to the EventHandler being built. Unknown names produce warnings
 * chained onto the caller's warnings object. createOp() serves the same tag names when an
 * operation is wanted on its own, and recognizes only the copy-all-fields tag.
 */
package com.melsaro.sitescope.ems.core.probe.config;

import com.melsaro.sitescope.ems.core.probe.actions.AbstractAction;
import com.melsaro.sitescope.ems.core.probe.actions.BuildAction;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;
import com.melsaro.sitescope.ems.core.probe.eventop.filters.AceFilter;
import com.melsaro.sitescope.ems.core.probe.eventop.special.CopyFields;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.expression.ExpressionCompiler;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Handles special fields in configuration file.
 */
public class SpecEntryHandler {

    /**
     * Created on the first getInstance() call and kept for the life of the class.
     */
    private static SpecEntryHandler instance_s_ = null;

    private static Object lock_s_ = new Object();

    /**
     * Registered as a tag key in the constructor and compared against trimmed names in createOp(),
     * so the configuration text must use exactly this spelling.
     */
    public static final String COPY_ALL_FIELDS_OP_NAME = "$COPY_ALL_FIELDS:STRING";

    /**
     * Synchronized on the class, so concurrent first calls still build one instance and fill its
     * handler map only once.
     */
    public static synchronized SpecEntryHandler getInstance() {
        if (instance_s_ == null) {
            instance_s_ = new SpecEntryHandler();
        }

        return instance_s_;
    }

    /**
     * Enumerates the registered tag names over the map's key set, in HashMap order, which is
     * unspecified.
     */
    public Enumeration specEntryNames() {
        return Collections.enumeration(specOps_.keySet());
    }

    /**
     * Returns a new CopyFields on each call, so every action that receives the copy-all-fields tag
     * owns its own operation object.
     */
    public AbstractBinaryOperation getCopyAllFieldsOp() {
        return new CopyFields();
    }

    /**
     * The constructor body runs after the field initializer for specOps_, so the map already
     * exists here even though it is declared at the bottom of the class.
     */
    private SpecEntryHandler() {
        specOps_.put("$MATCH", new Handler() {

                    public CompilationError handle(EventHandler evh,
                                                   String entryName,
                                                   String value,
                                                   int line_no,
                                                   ExpressionCompiler compiler,
                                                   CompilationError warnings) throws CompilationError {
                        CompilationError warn = warnings;
                        // Only the first $MATCH on a handler is compiled: the value is compiled as
                        // a BOOLEAN expression and wrapped in an AceFilter named after the
                        // handler, and any CompilationError from compile() leaves the method.
                        if (null == evh.filter()) {
                            AbstractCompiledExpression ace = compiler.compile(value, line_no, "BOOLEAN");
                            evh.setFilter(new AceFilter(evh.name(), ace));
                        } else {
                            // A repeated $MATCH keeps the existing filter and returns a new
                            // warning at level WANRING_2; this warning is returned but is not
                            // linked onto the incoming warnings chain here.
                            warn = new CompilationError(line_no,
                                                        "The handler already has filter, second definition " +
                                                                "ignored.",
                                                        CompilationError.WANRING_2);
                        }
                        return warn;
                    }

                });

        specOps_.put("$ACTION", new Handler() {

                    public CompilationError handle(EventHandler evh,
                                                   String entryName,
                                                   String value,
                                                   int line_no,
                                                   ExpressionCompiler compiler,
                                                   CompilationError warnings) throws CompilationError {
                        CompilationError warn = warnings;
                        // The value is parsed as name(params): the name is the text before the
                        // first '(' and the params are the text between that '(' and the last ')'.
                        // For example, "notify(a, f(b))" gives name "notify" and params "a, f(b)";
                        // "notify" gives name "notify" and null params; "notify(" has no ')' after
                        // its '(', so its params are null.
                        if (null == evh.action()) {
                            try {
                                int openBracePos = value.indexOf('(');
                                int closeBracePos = value.lastIndexOf(')');
                                String actionName = (openBracePos >= 0) ? value.substring(0, openBracePos) : value;
                                String actionParams = (closeBracePos > openBracePos) &&
                                        (openBracePos >= 0) ? value.substring(openBracePos + 1, closeBracePos) :
                                        null;
                                AbstractAction aa = new BuildAction(line_no, actionName, actionParams);
                                evh.setAction(aa);
                            } catch (IllegalArgumentException ex) {
                                // Argument and operation failures from BuildAction are rethrown as
                                // CompilationError tagged with the entry's line number, so callers
                                // see a single exception type.
                                throw new CompilationError(line_no, ex.getMessage());
                            } catch (OperationException e) {
                                throw new CompilationError(line_no, e.getMessage());
                            }

                        } else {
                            // As with $MATCH, a second $ACTION leaves the first action in place
                            // and only returns a WANRING_2 warning.
                            warn = new CompilationError(line_no,
                                                        "The handler already has assigned action, second " +
                                                                "definition ignored.",
                                                        CompilationError.WANRING_2);
                        }
                        return warn;
                    }

                });

        specOps_.put(COPY_ALL_FIELDS_OP_NAME, new Handler() {

            public CompilationError handle(EventHandler evh, String entryName, String value, int line_no,
                    ExpressionCompiler compiler, CompilationError warnings) throws CompilationError {

                CompilationError warn = warnings;
                // This tag extends the action already assigned, so in a handler definition it has
                // to follow $ACTION; its value is not read.
                AbstractAction action = evh.action();

                if (null != action) {
                    action.addOperation(getCopyAllFieldsOp());
                } else {
                    // Without an action there is nothing to attach the operation to, so the entry
                    // is a hard error at level ERROR rather than a warning.
                    throw new CompilationError(line_no, "The handler has no assigned action.",
                            CompilationError.ERROR);
                }

                return warn;

            }

        });

    }

    CompilationError handle(EventHandler evh,
                            String entryName,
                            String value,
                            int line_no,
                            ExpressionCompiler compiler,
                            CompilationError warnings) throws CompilationError {

        CompilationError warn = warnings;
        // clean it
        entryName = (null != entryName) ? entryName.trim() : null;
        // Trimming lets " $MATCH " match the "$MATCH" key; a null name finds no entry because no
        // null key is ever stored.
        Handler h = (Handler) specOps_.get(entryName);

        if (null != h) {
            // For a known tag, the method returns the warnings argument as passed in, not the
            // handler's result.
            h.handle(evh, entryName, value, line_no, compiler, warnings);
        } else if (null != warnings) {
            // An unknown tag becomes a warning that is linked after the caller's warnings object
            // and returned; when warnings is null, nothing is recorded and null is returned.
            warn = new CompilationError(line_no, ": Unknown special tag " + entryName + " ignored");
            warnings.setNext(warn);
        }

        return warn;
    }

    /**
     * Builds a standalone operation for a special entry name: only COPY_ALL_FIELDS_OP_NAME yields
     * one, a new CopyFields, and every other name returns null, adding an unknown-tag warning when
     * a warnings chain is given.
     */
    AbstractBinaryOperation createOp(String entryName, String value, int line_no, ExpressionCompiler compiler,
            CompilationError warnings) throws CompilationError {

        CompilationError warn = warnings;
        AbstractBinaryOperation rc = null;
        // clean it
        entryName = (null != entryName) ? entryName.trim() : null;

        if (COPY_ALL_FIELDS_OP_NAME.equals(entryName)) {

            rc = new CopyFields();

        } else if (null != warnings) {
            warn = new CompilationError(line_no, ": Unknown special tag " + entryName + " ignored");
            warnings.setNext(warn);
        }

        return rc;
    }

    /**
     * Callback for one tag: it receives the handler under construction, the raw entry value and
     * its line number, and it reports problems by returning or throwing CompilationError.
     */
    private interface Handler {

        CompilationError handle(EventHandler evh, String entryName, String value, int line_no,
                ExpressionCompiler compiler, CompilationError warnings) throws CompilationError;

    }

    /**
     * Maps each tag name to its Handler; it is filled only in the private constructor and only
     * read afterwards.
     */
    private HashMap specOps_ = new HashMap();

}
