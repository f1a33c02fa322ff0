/*
 * Keeps one customer's enrichment definitions in an in-memory map keyed by enrichment name.
 * startUp fills the map from the customer's file, and every add or remove rewrites that file from
 * the map. A folder setting that is missing or empty makes getPersistencyFile return null, which
 * turns off both the load and the save. Each public method except shutdown is synchronized on the
 * instance, so the map and the file it is written to change under one lock.
 */
package com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.persistence.EnrichmentPersistenceManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinition;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentDefinitions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentDefinitionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the enrichment definitions of a customer by name. When the setting
 * "enrichment.persistency.folder" names a folder, the definitions are also saved there (one file
 * per customer) after each change and loaded from it at start up.
 */
class EnrichmentPersistenceImpl extends AbstractSubsystemManager implements EnrichmentPersistenceManager {

    /**
     * The insertion order of a LinkedHashMap is the order in which definitions are saved and
     * returned. Replacing a definition under an existing name keeps that name's first position.
     */
    private final Map _definitions = new LinkedHashMap();

    EnrichmentPersistenceImpl(LocalEnvironment localEnvironment) {
        super(localEnvironment);
    }

    private File getPersistencyFile() {
        String folder = getLocalSettings().getString("enrichment.persistency.folder", "");
        // The setting default is an empty string, so an unset folder gives null. The file name
        // carries the customer ID, so customers that share a folder each get their own file.
        return folder.length() == 0 ? null : new File(folder, "enrichments_" + getCustomerID().getID() + ".ser");
    }

    public synchronized void startUp() {
        // Clearing first means a repeated startUp reloads the map instead of merging into what it
        // already holds. With no file, the customer starts with no definitions.
        _definitions.clear();
        File file = getPersistencyFile();
        if (file != null && file.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    List definitions = (List) in.readObject();
                    for (int i = 0; i < definitions.size(); i++) {
                        EnrichmentDefinition definition = (EnrichmentDefinition) definitions.get(i);
                        // When the file holds two definitions with one name, the later one wins.
                        _definitions.put(definition.getEnrichmentName(), definition);
                    }
                } finally {
                    // The stream is closed in the finally block even when reading or a cast fails.
                    in.close();
                }
            } catch (IOException e) {
                // A read failure or an unreadable file stops the start up with a CmdbException.
                // The map may then hold the definitions read before the failure.
                throw new CmdbException("Can't load enrichment definitions from [" + file + "]: " + e, e);
            } catch (ClassNotFoundException e) {
                throw new CmdbException("Can't load enrichment definitions from [" + file + "]: " + e, e);
            }
        }
        CmdbLogFactory.getCMDBInfoLog().info("[" + _definitions.size() + "] enrichment definitions were loaded for customer [" + getCustomerID() + "]");
    }

    public void shutdown() {
    }

    private void save() {
        File file = getPersistencyFile();
        if (file == null) {
            return;
        }
        try {
            // Creates the folder on the first save. The whole list is written each time, replacing
            // the file.
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                // All definitions are written as one ArrayList, which is the form startUp reads
                // back.
                out.writeObject(new ArrayList(_definitions.values()));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new CmdbException("Can't save enrichment definitions in [" + file + "]: " + e, e);
        }
    }

    /**
     * A definition with the name of a kept one replaces it.
     */
    public synchronized EnrichmentDefinition addEnrichmentDefinition(EnrichmentDefinition definition) {
        _definitions.put(definition.getEnrichmentName(), definition);
        // The map is changed before the save, so when the save throws, the change stays in memory
        // but not in the file.
        save();
        return definition;
    }

    public synchronized void removeEnrichmentDefinition(CmdbEnrichmentID enrichmentID) {
        // Iterating over an array copy lets entries be removed from the map during the loop. Every
        // definition with the ID is removed, and the file is saved even when none matched.
        Object[] definitions = _definitions.values().toArray();
        for (int i = 0; i < definitions.length; i++) {
            EnrichmentDefinition definition = (EnrichmentDefinition) definitions[i];
            if (definition.getEnrichmentId().equals(enrichmentID)) {
                _definitions.remove(definition.getEnrichmentName());
            }
        }
        save();
    }

    public synchronized EnrichmentDefinitions retrieveAllEnrichmentDefinitions() {
        EnrichmentDefinitions definitions = EnrichmentDefinitionFactory.createEnrichmentDefinitions("all enrichments of customer " + getCustomerID());
        Object[] kept = _definitions.values().toArray();
        for (int i = 0; i < kept.length; i++) {
            definitions.add((EnrichmentDefinition) kept[i]);
        }
        return definitions;
    }
}
