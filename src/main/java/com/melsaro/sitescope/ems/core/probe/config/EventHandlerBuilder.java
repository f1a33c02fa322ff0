package com.melsaro.sitescope.ems.core.probe.config;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.convertors.JexlFormatConvertor;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser.IniFileParser;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parser.ParseException;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.Node;
import com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree.ParseTreeVisitor;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.probe.actions.AbstractAction;
import com.melsaro.sitescope.ems.core.probe.actions.BuildAction;
import com.melsaro.sitescope.ems.core.probe.config.policy.ChainPolicyFactory;
import com.melsaro.sitescope.ems.core.probe.config.policy.EventHanlerChainWithPolicy;
import com.melsaro.sitescope.ems.core.probe.config.policy.RunPolicy;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractBinaryOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;
import com.melsaro.sitescope.ems.core.probe.eventop.filters.UniversalFilter;
import com.melsaro.sitescope.ems.core.probe.eventop.special.CopyFields;
import com.melsaro.sitescope.ems.core.probe.expression.AbstractCompiledExpression;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.core.probe.expression.CustomOperation;
import com.melsaro.sitescope.ems.core.probe.expression.ExpressionCompiler;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniEntry;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniFile;
import com.melsaro.sitescope.ems.core.probe.util.ini.IniSection;

import java.io.Reader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.jexl.JexlContext;

/**
 * <p>
 * Class is used to build
 * {@link EventHandler event handler} chains from Ini file.
 * The INI file syntax:
 * <pre>
 * // All sections that don't start with $ are treated like separate handlers 
 * [HandlerName]
 * Output Attribute[:Type] = expression
 * Output Attribute[:Type] = expression
 * $FilterName = expression
 * ...
 * </pre>
 * Each section could contain following entries:
 * <ul>
 *  <li>
 *  <i>{@link SpecEntryHandler ini spec keys}</i> - anything at starts with $.
 *  </li>
 *  <li>
 *  <i>mapping of form Output Attribute[:Type] = expression</i>.
 *  </li>
 * </ul>
 * The parsing rules:
 * <ol>
 *  <li>Each entry that doesn't start with "$" is treated like a mapping.
 *  It's key is an output attribute name. Type format STRING(default), UINT, INT, DOUBLE, LONG</li>
 *  <li>Each entry that starts with "$" is treated like special key(see {@link SpecEntryHandler}
 *  for full desciption).</li>
 * </ol>
 * To build handler chain, you have to call {@link #build(AbstractSource, Reader, EventHanlerChainWithPolicy, JexlContext) build} method
 * </p>
 * 
 */
public class EventHandlerBuilder {
    /**
     * Default section that could hold the list of the default parameters for all handlers.
     */
    public static final String DEFAULT_PARAMETERS = "$DEFAULT_PARAMETERS$";

    /**
     * Configuration section
     */
    public static final String CONFIG_SECTION = "$CONFIG$";

    /**
     * Run policy section entry
     */
    public static final String RUN_POLICY_ENTRY = "RunPolicy";

    /**
     * Default action section entry
     */
    public static final String DEFAULT_ACTION_ENTRY = "DefaultAction";

    /**
     * Special sign used for parsing, for instance, for {@link SpecEntryHandler}
     */
    public static final String SPEC_ENTRY_SIGN = "$";

    /**
     * Separated sign used to separate name of the key and type in a mapping entry name.
     *
     */
    public static final char NAME_TYPE_SEPARATOR_SIGN = ':';
    
    /**
     * Ctor.
     */
    public EventHandlerBuilder() {
        emsFieldTypes_ = EmsFieldTypes.getInstance();
        specEntries_ = SpecEntryHandler.getInstance();
    }
    
    /**
     * Build event handler chain from the configuration file. Exception is thrown if configuration
     * is not valid during compilation. If exception is thrown configuration should not be used.
     * 
     * @param source - event source
     * @param isCfg - configuration file
     * @param chain - {@link EventHanlerChainWithPolicy} to fill
     * @param context - Jakarta JEXL context
     * 
     * @return - CompilationError or null if no configuration messages
     * 
     * @throws CompilationError - configuration error was occurred during compilation
     */
    public CompilationError build(AbstractSource source, Reader isCfg, EventHanlerChainWithPolicy chain, JexlContext context) throws CompilationError {
        // Head of the message chain; everything after it is collected through next(), and it is
        // not itself returned.
        CompilationError err = new CompilationError(-1, "Start compilation", CompilationError.INFORMATION);
        lastErr_ = err;
        
        IniEntry dfltActionEntry = null;
        
        // Defaults from a previous build must not leak into this one.
        dfltActionParams_.clear();
        IniFileParser parser = new IniFileParser(isCfg);
       try {
                // Checked inside the try so the finally block still resets the compiler.
                if (null == source || null == chain) {
                   throw new IllegalArgumentException();
               }
       
        if (null != isCfg) {
            try {
                Node n = parser.iniFile();
                IniFile cfg = (IniFile) n.acceptVisitor(visitor_, context);
                if (null == cfg) {
                    throw new IllegalStateException("Scanned configuration is null");
                }
                // handle configuration
                IniSection cfgSection = cfg.section(CONFIG_SECTION);
                dfltActionEntry = (null != cfgSection) ? cfgSection.entry(DEFAULT_ACTION_ENTRY) : null;
                // The config section is handled before any handler section because it also creates
                // the expression compiler that the later sections need.
                handleConfig(cfgSection, source, chain);
                // handle default parameters
                handleDfltParams(cfg.section(DEFAULT_PARAMETERS));
                // handle all sections
                Enumeration sections = cfg.sections();
                s_Logger.debug("Enumerate handler sections");
                if (null != sections) {
                    while (sections.hasMoreElements()) {
                        IniSection section = (IniSection) sections.nextElement();
                        s_Logger.debug("Handle section " + ((null != section) ? section.name() : "null"));
                        // Sections whose name starts with "$" are reserved, such as the config and
                        // default sections, and never become handlers.
                        if (!section.name().startsWith(SPEC_ENTRY_SIGN)) {
                            EventHandler evh = handleSection(section);
                            if (null != evh) {
                                chain.addHandler(evh);
                            }
                        }
                    }
                }
            }
            catch (CompilationError ce) {
                // Any failure is appended after the head and rethrown as the first real message.
                lastErr_.setNext(ce);
                throw err.next();
            }
            catch (ParseException e) {
                CompilationError ex = new CompilationError(-1, "Build handler error: " + e.getLocalizedMessage(), CompilationError.ERROR);
                lastErr_.setNext(ex);
                throw err.next();
            }
            catch (Throwable e) {
                CompilationError ex = new CompilationError(-1, "unexpected error occoured: " + e.getLocalizedMessage(),
                        CompilationError.ERROR);
                lastErr_.setNext(ex);
                throw err.next();
            }
            // Non-error messages, such as warnings, are tolerated; only an ERROR severity aborts
            // the build.
            throwIfErrors(err.next());
            
            s_Logger.info(" Finally built " + chain);
        }
        else {
            // With no configuration, the default policy is still set and the compiler is still
            // created.
            handleConfig(null, source, chain);
            s_Logger.info("No generic probe configuration.");
        }
        
        if (!chain.hasHandlers()) {
            s_Logger.info("No handlers built from generic probe configuration. Use default handler.");                        
        } 
        // The catch-all default handler is always appended last, so it runs after every handler
        // built from the file.
        chain.addHandler(createDefualtHanlder(dfltActionEntry));
       
       } finally {
                // Dropping the compiler forces the next build to recreate it from that build's own
                // source.
                comp_ = null;
            }
       
        // Null when no messages were recorded after the head.
        return err.next(); 
    }
    
    
    private EventHandler createDefualtHanlder(IniEntry defaultActionEntry) {
        AbstractAction action;
        try {
            // A DefaultAction entry overrides the built-in default action; if that entry cannot be
            // built, the fallback action is used instead.
            action = defaultActionEntry == null ? new BuildAction(0, "default", "default") : new BuildAction(defaultActionEntry.line(), defaultActionEntry.value(), null);
        } catch (OperationException e) {
            s_Logger.error("failed to create default action " + e.getMessage(), e);
            action = BuildAction.getDefaultAction();
        }
        EventHandler rc;
        // The default action copies all fields before the default parameters are applied.
        action.addOperation(new CopyFields());
        addActionDefaultOps(action);
        rc = new EventHandler("Default", new UniversalFilter(), action);

        
        return rc;
    }

    /**
     * Throw exception if any errors occoured during configuration parsing
     * 
     * @param err - errors
     * 
     * @throws CompilationError - in case there are any errors in configuration
     */
    private void throwIfErrors(CompilationError err) throws CompilationError {
        for (CompilationError curr = err; null != curr; curr = curr.next()) {
            if(CompilationError.ERROR == curr.severity()) {
                // The whole chain is thrown, not just the first entry with ERROR severity.
                throw err;
            }
        }
    }

    /**
     * Handle one section
     * 
     * @param section - section to scan
     * 
     * @return - {@link EventHandler} object
     */
    private EventHandler handleSection(IniSection section) {
        // Ensures the default operations are added to the action only once, even when several "$"
        // entries follow.
        boolean defaultMappingsCopied = false;
        EventHandler evh = null;
        AbstractAction action = null;

        if (null != section) {
            Enumeration entries = section.entries();
            if (null != entries) {
                evh = new EventHandler(section.name());
                while (entries.hasMoreElements()) {
                    IniEntry entry = (IniEntry) entries.nextElement();
                    String name = (null != entry) ? entry.name() : null;
                    String value = (null != entry) ? entry.value() : null;
                    int line = (null != entry) ? entry.line() : -1;

                    s_Logger.debug("Handle entry " + name + " = " + value + " from line " + line);

                    try {
                        // Assumes entry and name are not null, since only null-guarded values were
                        // logged above.
                        if (name.startsWith(SPEC_ENTRY_SIGN)) {
                            specEntries_.handle(evh, name, value, line, comp_, lastErr_);
                            // The action is cached on its first appearance, once a "$" entry has
                            // created it.
                            action = (null == action) ? evh.action() : action;
                            if (null != action && !defaultMappingsCopied) {
                                defaultMappingsCopied = true;
                                // Defaults are inserted right after the action is created, so they
                                // come before the section's own mappings.
                                addActionDefaultOps(action);
                            }
                        }
                        else {
                            AbstractBinaryOperation op = userOpEntry(name, value, line);
                            action = (null == action) ? evh.action() : action;
                            if (null != action) {
                                action.addOperation(op);
                            }
                            else {
                                // Mappings are order-sensitive: a mapping that appears before the
                                // action entry is reported as an error and dropped.
                                CompilationError err = new CompilationError(entry.line(), 
                                        "The action entry must be defined before any of its parameters.",
                                        CompilationError.ERROR);
                                lastErr_.setNext(err);
                                lastErr_ = err;
                            }
                        }
                    }
                    catch (CompilationError ce) {
                        s_Logger.error(ce, ce);
                        // The error is tagged with the entry's line and appended; parsing then
                        // continues, so all errors in a section are gathered in one pass.
                        ce.setLine(entry.line());
                        lastErr_.setNext(ce);
                        lastErr_ = ce;
                    }
                }
            }
        }
        else {
            CompilationError err = new CompilationError(-1, "Null section found!!! Never happens!!! Ignored!!!", CompilationError.ERROR);
            lastErr_.setNext(err);
            lastErr_ = err;
        }
        return verify(evh, (null != section) ? section.line() : -1);
    }

    /**
     * Build the default operations from the default parameters section. They are added to
     * every handler's action.
     * 
     * @param section -
     *            default parameters section
     */
    private void handleDfltParams(IniSection section) {
        s_Logger.debug("==>Build default parameters");

        // Only acts on the section with the exact default name, so a null or differently named
        // section adds nothing.
        if (null != section && DEFAULT_PARAMETERS.equals(section.name())) {
            Enumeration entries = section.entries();
            if (null != entries) {
                while (entries.hasMoreElements()) {
                    IniEntry entry = (IniEntry) entries.nextElement();
                    String name = (null != entry) ? entry.name() : null;
                    String value = (null != entry) ? entry.value() : null;
                    // Unlike the name and value above, this line is read without a null guard.
                    int line = entry.line();
                    s_Logger.debug("Handle entry " + name + " = " + value + " from line " + line);
                    try {
                        AbstractBinaryOperation op = (name.startsWith(SPEC_ENTRY_SIGN)) ? this.specEntries_.createOp(name, value,
                                line, this.comp_, this.lastErr_) : userOpEntry(name, value, line);
                        if (null != op) {
                            dfltActionParams_.add(op);
                        }
                        else {
                            // Every default entry must produce an operation; a null result is
                            // recorded as an error.
                            throw new CompilationError(line, "Unable to create operation", CompilationError.ERROR);
                        }

                    }
                    catch (CompilationError ce) {
                        s_Logger.error(ce, ce);
                        ce.setLine(entry.line());
                        lastErr_.setNext(ce);
                        lastErr_ = ce;
                    }
                }
            }
        }
        s_Logger.debug("<==Build default parameters");
    }

    /**
     * Handle configuration file. Current configuration file contains: RunPolicy - runs policy.
     * 
     * @param section -
     *            configuration section
     * @param source -
     *            event source
     * @param chain -
     *            handler chain for which policy should be set
     */
    private void handleConfig(IniSection section, AbstractSource source, EventHanlerChainWithPolicy chain) {
        RunPolicy policy = null;

        if (null != section && CONFIG_SECTION.equals(section.name())) {
            // first attempt to create from "RunPolicy" entry
            IniEntry runPolicyEntry = section.entry(RUN_POLICY_ENTRY);
            String policyName = (null != runPolicyEntry) ? runPolicyEntry.value() : null;
            // An unknown policy name falls back to the default policy with an info message instead
            // of failing.
            if (null != policyName) {
                // get policy name according to configuration
                policy = policyFactory_.policyByName(policyName);
                if (null == policy) {
                    policy = policyFactory_.defaultPolicy();
                    s_Logger.info("Line " + runPolicyEntry.line() + ": Unknown run policy name " + policyName
                            + ". Use default " + policy.name());
                }
            }
            else {
                policy = policyFactory_.defaultPolicy();
            }
        }
        policy = (null != policy) ? policy : policyFactory_.defaultPolicy();
        if (null != chain) {
            chain.setPolicy(policy);
            // The compiler is created only once per build, since the finally block in build clears
            // it afterwards.
            if (!isInitialized()) {
                initialize(source);
            }
        }
        else {
            throw new IllegalArgumentException("null chain parameter");
        }
    }
    
    /**
     * Return true if builder was initialised by last source.
     * 
     * @return - true if builder was initialised by last source
     */
    private boolean isInitialized() {
        return null != comp_;
    }

    /**
     * Handle event handler configuration entry with name
     * <code>name</code>. Entry name could have a form<br>
     * <code>MyNameOfKey:TypeName</code><br>
     * or just<br>
     * <code>MyNameOfKey</code><br>
     * In last case the default field type will be used(String).
     * 
     * @param name -
     *            name field for this entry
     * @param value -
     *            value field for this entry
     * @param line -
     *            line at INI file
     * 
     * @return - built operation
     * 
     * @throws CompilationError -
     *             in case of any errors during parsing
     */
    private AbstractBinaryOperation userOpEntry(String name, String value, int line) throws CompilationError {
        // get field name and type
        int sepIdx = name.indexOf(NAME_TYPE_SEPARATOR_SIGN);

        String fieldName = name;
        // Without a ':' the whole name is the field name and the type is STRING, and the name is
        // not trimmed.
        String fieldType = EmsFieldTypes.STRING_TYPE;

        if (-1 != sepIdx) {
            fieldName = name.substring(0, sepIdx).trim();
            fieldType = name.substring(sepIdx + 1).trim();
        }
        // compile expression
        AbstractCompiledExpression ce = comp_.compile(value, line, fieldType);
        return emsFieldTypes_.crateFieldMapper(fieldName, fieldType, ce);
    }

    /**
     * Check the built handler: report a missing action, set the default filter if none is
     * given and copy all fields if the action has no operations.
     * 
     * @param evh - handler to check
     * @param line - section line
     * @return - the checked handler
     */
    private EventHandler verify(EventHandler evh, int line) {
        if (null != evh) {
            AbstractAction action = evh.action();
            // A missing action is only recorded as an error, and the handler is still returned.
            if (null == action) {
                CompilationError err = new CompilationError(line,
                        "Event handler " + evh.name() + " has no specified action.",
                        CompilationError.ERROR);
                lastErr_.setNext(err);
                lastErr_ = err;
            }
            if (null == evh.filter()) {
                CompilationError err = new CompilationError(line,
                        "Event handler " + evh.name() + " has no specified filter. Default used.",
                        CompilationError.WANRING_3);
                lastErr_.setNext(err);
                lastErr_ = err;
                // A missing filter is a warning, and the handler is then made to match every
                // event.
                evh.setFilter(new UniversalFilter());
            }
            if (null != action) {
                Enumeration actionOps = action.operations();
                // An action with no operations gets copy-all-fields, so it still forwards every
                // field.
                if (null == actionOps || !actionOps.hasMoreElements()) {
                   action.addOperation(specEntries_.getCopyAllFieldsOp());
                } 
            }
        }
        return evh;
    }
    
    /**
     * Add default action operations declared in INI file in {@link #DEFAULT_PARAMETERS} section.
     * 
     * @param action - action where default operations should be set. 
     */
    private void addActionDefaultOps(AbstractAction action) {
        if(null != action) {
            if(!dfltActionParams_.isEmpty()) {
                for (int i = 0; i < dfltActionParams_.size(); i++) {
                    AbstractBinaryOperation op = (AbstractBinaryOperation)dfltActionParams_.elementAt(i);
                    action.addOperation(op);
                }
            }
        }
    }
    
    /**
     * Initialize object according to passed event source. 
     * 
     * @param src - event source
     */
    private void initialize(AbstractSource src) {
        createExpressionCompiler(src);
    }
    
    /**
     * Init all static internal libraries and types. This method should be called before 
     * the source's own libraries and types are added.
     */
    private void initInternalLibsAndTypes() {
        // Clears the lists so libraries from an earlier source do not build up; the internal
        // entries go in first, before the source's own.
        customLibs_.clear();
        customTypes_.clear();
        statefullOps_.clear();
        CustomOperation custOps = CustomOperation.instance();
        custOps.libs(customLibs_);
        custOps.types(customTypes_);
        custOps.statefullOps(statefullOps_);
    }
    
    /**
     * Create expression compiler from source
     *  
     * @param src - passed source
     */
    private void createExpressionCompiler(AbstractSource src) {
        AbstractSourceCustomOperations custOp = src.operations();
        initInternalLibsAndTypes();
        if (null != custOp) {
            Enumeration staticLibs = custOp.customOperationsLibs();
            if (null != staticLibs) {
                while (staticLibs.hasMoreElements()) {
                    customLibs_.add(staticLibs.nextElement());
                }
            }
            Enumeration custTypes = custOp.customTypes();
            if (null != custTypes) {
                while (custTypes.hasMoreElements()) {
                    customTypes_.add(custTypes.nextElement());
                }
            }
            Enumeration statefullOps = custOp.customStatefullOperations();
            if(null != statefullOps) {
                while (statefullOps.hasMoreElements()) {
                    Map.Entry me = (Map.Entry)statefullOps.nextElement();
                    // Each entry is expected to map a String name to a Class[]; any other type
                    // causes a ClassCastException.
                    statefullOps_.put((String)me.getKey(), (Class[])me.getValue());
                }
            }
        }
        comp_ = new ExpressionCompiler();
    }
    
    private ParseTreeVisitor visitor_ = new JexlFormatConvertor();
    private static Log s_Logger = LogFactory.getEasyLog(EventHandlerBuilder.class);
    private CompilationError lastErr_ = null;
    private ExpressionCompiler comp_ = null;
    private Vector customLibs_ = new Vector();
    private Vector customTypes_ = new Vector();
    private HashMap statefullOps_ = new HashMap();
    private EmsFieldTypes emsFieldTypes_ = null;
    private SpecEntryHandler specEntries_ = null;
    private ChainPolicyFactory policyFactory_ = ChainPolicyFactory.getInstance();
    private Vector dfltActionParams_ = new Vector();
}
