/*
 * Builds and caches a lookup table that maps enrichment definition and expression class names to
 * the memento objects that handle them, for subclasses of this package-private abstract memento
 * base. getMementoRepository creates the table on first use through
 * createEnrichmentMementoRepository and keeps it per instance, while the Class objects used to
 * form the keys are loaded by name once and held in static fields shared by all instances. Each of
 * twelve mementos comes from a factory given the inherited data factory; eleven are registered
 * under three keys (base, Mutable and Immutable types) and one under a single key, for 34 entries.
 * A class that cannot be found surfaces as NoClassDefFoundError.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.MementoRepository;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentActionsMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAggregateExpressionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributeMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentComplexOperandMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentDefinitionsMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentObjectMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSingleExpressionMemento;

/**
 * Instances of {@link com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento} subclasses are able to
 * initialize their mementos.
 */
abstract class AbstractEnrichmentMemento extends AbstractCmdbMemento {
    /**
     * Per-instance cache filled by getMementoRepository; it stays null until the first build that
     * completes, so each instance builds its own repository once and then reuses it.
     */
    private MementoRepository _enrichmentMementoRepository;

    /**
     * Static cache of loaded Class objects, one per registered name, grouped in triples of base,
     * Mutable and Immutable type for the same memento. Each starts null and is assigned inside
     * createEnrichmentMementoRepository the first time its name is needed, so later builds from
     * any instance skip Class.forName for that name.
     */
    static Class enrichmentActionsClass;
    static Class enrichmentMutableActionsClass;
    static Class enrichmentImmutableActionsClass;

    static Class enrichmentAttributeClass;
    static Class enrichmentMutableAttributeClass;
    static Class enrichmentImmutableAttributeClass;

    static Class enrichmentAttributesClass;
    static Class enrichmentMutableAttributesClass;
    static Class enrichmentImmutableAttributesClass;

    static Class enrichmentDefinitionClass;
    static Class enrichmentMutableDefinitionClass;
    static Class enrichmentImmutableDefinitionClass;

    /**
     * The definitions collection has only a base type here, so it gets one field and one
     * repository key rather than three.
     */
    static Class enrichmentDefinitionsClass;

    static Class enrichmentLinkClass;
    static Class enrichmentMutableLinkClass;
    static Class enrichmentImmutableLinkClass;

    static Class enrichmentObjectClass;
    static Class enrichmentMutableObjectClass;
    static Class enrichmentImmutableObjectClass;

    static Class enrichmentAggregateExpressionClass;
    static Class enrichmentMutableAggregateExpressionClass;
    static Class enrichmentImmutableAggregateExpressionClass;

    static Class enrichmentRegularExpressionClass;
    static Class enrichmentMutableRegularExpressionClass;
    static Class enrichmentImmutableRegularExpressionClass;

    static Class enrichmentComplexOperandClass;
    static Class enrichmentMutableComplexOperandClass;
    static Class enrichmentImmutableComplexOperandClass;

    static Class enrichmentSimpleOperandClass;
    static Class enrichmentMutableSimpleOperandClass;
    static Class enrichmentImmutableSimpleOperandClass;

    static Class enrichmentSingleExpressionClass;
    static Class enrichmentMutableSingleExpressionClass;
    static Class enrichmentImmutableSingleExpressionClass;

    /**
     *  Constructs an instance of <code>{@link AbstractEnrichmentMemento}</code> with no active {@link com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory}.
     */
    public AbstractEnrichmentMemento() {
    }

    /**
     *  Constructs an instance of <code>{@link AbstractEnrichmentMemento}</code> with an active {@link com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory}.
     *
     * @param dataFactory is used to obtain new mementos
     */
    public AbstractEnrichmentMemento(DataFactory dataFactory)
    {
        // The given data factory is handed to the superclass; createEnrichmentMementoRepository
        // reads it back through getDataFactory and passes it to every memento factory it calls.
        super(dataFactory);
    }

    /**
     * Lazy accessor that returns the cached repository, building it on the first call. Later calls
     * return the same object, so the mementos registered in it are shared by every later lookup
     * through this instance.
     */
    protected MementoRepository getMementoRepository() {
        // If the build throws, for example NoClassDefFoundError from loadClass, the assignment
        // never happens, the field stays null and the next call starts the whole build again.
        if (_enrichmentMementoRepository == null)
            _enrichmentMementoRepository = createEnrichmentMementoRepository();
        return _enrichmentMementoRepository;
    }

    /**
     * Builds a new repository on every call without touching the cached field, so a direct caller
     * gets a separate repository filled with new factory products. The body repeats one pattern
     * per memento kind: create the memento, then for each related class take the cached or freshly
     * loaded Class, turn its fully qualified name into a key with AbstractCmdbMemento.getClassName
     * and put the memento under that key.
     */
    public MementoRepository createEnrichmentMementoRepository() {
        MementoRepository repository = new MementoRepository();

        // The memento is created before any class in its group is loaded, so a factory failure
        // stops the build before the group's names are resolved.
        EnrichmentActionsMemento enrichmentActionsMemento = EnrichmentActionMementoFactory.createEnrichmentActionsMemento(getDataFactory());
        // The conditional either returns the cached static Class or assigns the result of
        // loadClass to the static field and uses it in the same expression. On the first build
        // enrichmentActionsClass is null, so the name is loaded, stored, and its getName result
        // becomes the input to getClassName; on every later build the stored Class is used
        // directly.
        String className = AbstractCmdbMemento.getClassName((enrichmentActionsClass == null ?
                enrichmentActionsClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions") :
                enrichmentActionsClass).getName());
        // The key comes only from the class name, so the entry is independent of which instance or
        // data factory built the repository.
        repository.put(className, enrichmentActionsMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableActionsClass == null ?
                enrichmentMutableActionsClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions") :
                enrichmentMutableActionsClass).getName());
        // The same memento object is stored again, so the base, Mutable and Immutable names all
        // resolve to one shared instance rather than to three copies.
        repository.put(className, enrichmentActionsMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableActionsClass == null ?
                enrichmentImmutableActionsClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableActions") :
                enrichmentImmutableActionsClass).getName());
        repository.put(className, enrichmentActionsMemento);

        // The attribute factory supplies both this single-attribute memento and, through
        // createEnrichmentAttributesMemento below, the collection memento; they are separate
        // objects registered under separate keys.
        EnrichmentAttributeMemento enrichmentAttributeMemento = EnrichmentAttributeMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentAttributeClass == null ?
                enrichmentAttributeClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute") :
                enrichmentAttributeClass).getName());
        repository.put(className, enrichmentAttributeMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableAttributeClass == null ?
                enrichmentMutableAttributeClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttribute") :
                enrichmentMutableAttributeClass).getName());
        repository.put(className, enrichmentAttributeMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableAttributeClass == null ?
                enrichmentImmutableAttributeClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttribute") :
                enrichmentImmutableAttributeClass).getName());
        repository.put(className, enrichmentAttributeMemento);

        EnrichmentAttributesMemento enrichmentAttributesMemento = EnrichmentAttributeMementoFactory.createEnrichmentAttributesMemento(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentAttributesClass == null ?
                enrichmentAttributesClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes") :
                enrichmentAttributesClass).getName());
        repository.put(className, enrichmentAttributesMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableAttributesClass == null ?
                enrichmentMutableAttributesClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes") :
                enrichmentMutableAttributesClass).getName());
        repository.put(className, enrichmentAttributesMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableAttributesClass == null ?
                enrichmentImmutableAttributesClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes") :
                enrichmentImmutableAttributesClass).getName());
        repository.put(className, enrichmentAttributesMemento);

        // Same split as for attributes: create gives the single-definition memento and
        // createEnrichmentDefinitionsMemento gives the collection one.
        EnrichmentDefinitionMemento enrichmentDefinitionMemento = EnrichmentDefinitionMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentDefinitionClass == null ?
                enrichmentDefinitionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition") :
                enrichmentDefinitionClass).getName());
        repository.put(className, enrichmentDefinitionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableDefinitionClass == null ?
                enrichmentMutableDefinitionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableDefinition") :
                enrichmentMutableDefinitionClass).getName());
        repository.put(className, enrichmentDefinitionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableDefinitionClass == null ?
                enrichmentImmutableDefinitionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableDefinition") :
                enrichmentImmutableDefinitionClass).getName());
        repository.put(className, enrichmentDefinitionMemento);

        // Only the base EnrichmentDefinitions name is put into the repository; no Mutable or
        // Immutable definitions name is registered for it.
        EnrichmentDefinitionsMemento enrichmentDefinitionsMemento = EnrichmentDefinitionMementoFactory.createEnrichmentDefinitionsMemento(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentDefinitionsClass == null ?
                enrichmentDefinitionsClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions") :
                enrichmentDefinitionsClass).getName());
        repository.put(className, enrichmentDefinitionsMemento);

        // Link mementos follow the usual three-key pattern with their own factory.
        EnrichmentLinkMemento enrichmentLinkMemento = EnrichmentLinkMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentLinkClass == null ?
                enrichmentLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink") :
                enrichmentLinkClass).getName());
        repository.put(className, enrichmentLinkMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableLinkClass == null ?
                enrichmentMutableLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableLink") :
                enrichmentMutableLinkClass).getName());
        repository.put(className, enrichmentLinkMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableLinkClass == null ?
                enrichmentImmutableLinkClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableLink") :
                enrichmentImmutableLinkClass).getName());
        repository.put(className, enrichmentLinkMemento);

        // Object mementos follow the same three-key pattern, each key pointing at the one instance
        // created here.
        EnrichmentObjectMemento enrichmentObjectMemento = EnrichmentObjectMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentObjectClass == null ?
                enrichmentObjectClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject") :
                enrichmentObjectClass).getName());
        repository.put(className, enrichmentObjectMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableObjectClass == null ?
                enrichmentMutableObjectClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableObject") :
                enrichmentMutableObjectClass).getName());
        repository.put(className, enrichmentObjectMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableObjectClass == null ?
                enrichmentImmutableObjectClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableObject") :
                enrichmentImmutableObjectClass).getName());
        repository.put(className, enrichmentObjectMemento);

        // From this group on the classes are loaded from the expression package rather than the
        // definition package, but keys are formed and stored the same way.
        EnrichmentAggregateExpressionMemento enrichmentAggregateExpressionMemento = EnrichmentAggregateExpressionMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentAggregateExpressionClass == null ?
                enrichmentAggregateExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentAggregateExpression") :
                enrichmentAggregateExpressionClass).getName());
        repository.put(className, enrichmentAggregateExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableAggregateExpressionClass == null ?
                enrichmentMutableAggregateExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableAggregateExpression") :
                enrichmentMutableAggregateExpressionClass).getName());
        repository.put(className, enrichmentAggregateExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableAggregateExpressionClass == null ?
                enrichmentImmutableAggregateExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableAggregateExpression") :
                enrichmentImmutableAggregateExpressionClass).getName());
        repository.put(className, enrichmentAggregateExpressionMemento);

        // Regular-expression mementos are registered under their three names like the aggregate
        // ones above.
        EnrichmentRegularExpressionMemento enrichmentRegularExpressionMemento = EnrichmentRegularExpressionMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentRegularExpressionClass == null ?
                enrichmentRegularExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression") :
                enrichmentRegularExpressionClass).getName());
        repository.put(className, enrichmentRegularExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableRegularExpressionClass == null ?
                enrichmentMutableRegularExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableRegularExpression") :
                enrichmentMutableRegularExpressionClass).getName());
        repository.put(className, enrichmentRegularExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableRegularExpressionClass == null ?
                enrichmentImmutableRegularExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableRegularExpression") :
                enrichmentImmutableRegularExpressionClass).getName());
        repository.put(className, enrichmentRegularExpressionMemento);

        // Complex-operand mementos get the same three keys, all sharing this one instance.
        EnrichmentComplexOperandMemento enrichmentComplexOperandMemento = EnrichmentComplexOperandMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentComplexOperandClass == null ?
                enrichmentComplexOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentComplexOperand") :
                enrichmentComplexOperandClass).getName());
        repository.put(className, enrichmentComplexOperandMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableComplexOperandClass == null ?
                enrichmentMutableComplexOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableComplexOperand") :
                enrichmentMutableComplexOperandClass).getName());
        repository.put(className, enrichmentComplexOperandMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableComplexOperandClass == null ?
                enrichmentImmutableComplexOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableComplexOperand") :
                enrichmentImmutableComplexOperandClass).getName());
        repository.put(className, enrichmentComplexOperandMemento);

        // Simple-operand mementos are handled identically, with their own factory and their own
        // three cached Class fields.
        EnrichmentSimpleOperandMemento enrichmentSimpleOperandMemento = EnrichmentSimpleOperandMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentSimpleOperandClass == null ?
                enrichmentSimpleOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand") :
                enrichmentSimpleOperandClass).getName());
        repository.put(className, enrichmentSimpleOperandMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableSimpleOperandClass == null ?
                enrichmentMutableSimpleOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSimpleOperand") :
                enrichmentMutableSimpleOperandClass).getName());
        repository.put(className, enrichmentSimpleOperandMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableSimpleOperandClass == null ?
                enrichmentImmutableSimpleOperandClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableSimpleOperand") :
                enrichmentImmutableSimpleOperandClass).getName());
        repository.put(className, enrichmentSimpleOperandMemento);

        // Last group; once its three puts run the repository has received 34 entries, eleven
        // triples plus the single definitions key.
        EnrichmentSingleExpressionMemento enrichmentSingleExpressionMemento = EnrichmentSingleExpressionMementoFactory.create(getDataFactory());
        className = AbstractCmdbMemento.getClassName((enrichmentSingleExpressionClass == null ?
                enrichmentSingleExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSingleExpression") :
                enrichmentSingleExpressionClass).getName());
        repository.put(className, enrichmentSingleExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentMutableSingleExpressionClass == null ?
                enrichmentMutableSingleExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentMutableSingleExpression") :
                enrichmentMutableSingleExpressionClass).getName());
        repository.put(className, enrichmentSingleExpressionMemento);
        className = AbstractCmdbMemento.getClassName((enrichmentImmutableSingleExpressionClass == null ?
                enrichmentImmutableSingleExpressionClass = loadClass("com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentImmutableSingleExpression") :
                enrichmentImmutableSingleExpressionClass).getName());
        repository.put(className, enrichmentSingleExpressionMemento);

        // The repository is returned fully populated; only getMementoRepository stores it for
        // reuse, so this method itself caches nothing but the static Class fields.
        return repository;
    }

    /**
     * Resolves a fully qualified name with Class.forName, which uses the class loader that defined
     * this class and initializes the loaded class, running its static initializers on first load.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // The checked ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError
            // carrying only the message, so callers such as createEnrichmentMementoRepository need
            // no throws clause; the original exception is not attached as a cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
