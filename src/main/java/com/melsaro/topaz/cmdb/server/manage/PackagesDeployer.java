package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.ModelUpdateAddGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternXmlBuilder;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.PatternMemento;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Deploys the installation's content packages into a customer's CMDB as it loads, once its managers are up: each
 * folder of <topaz.home>/cmdb/packages is a package, each of its .xml files a CMDB graph as CmdbGraph.Utils.toXML
 * writes it (e.g. the view manager's initial data, printed by PackageXmlWriter). A graph that holds a TQL (a pattern,
 * as PatternXmlBuilder.toXml writes it) is created as that TQL unless the customer has a TQL of its name; the objects
 * and links of any other graph are added unless they are there (ModelUpdateAddGraph adds or ignores). A file that
 * fails is logged and the others go on.
 */
class PackagesDeployer extends AbstractOperationExecutor {

    private static final Log _logger = LogFactory.getEasyLog(PackagesDeployer.class);

    /**
     * Appended to the topaz home as given; e.g. a home of "/opt/topaz" gives the folder
     * "/opt/topaz/cmdb/packages".
     */
    private static final String PACKAGES_FOLDER = "/cmdb/packages";

    private final File _packagesFolder;

    PackagesDeployer(LocalEnvironment localEnvironment) {
        super(localEnvironment.getCustomerID());
        _packagesFolder = new File(localEnvironment.getSettingsReader().getTopazHome() + PACKAGES_FOLDER);
    }

    void deploy() {
        // listFiles returns null when the folder is missing or isn't a directory; then there is
        // nothing to deploy.
        File[] packages = _packagesFolder.listFiles(File::isDirectory);
        if (packages == null) {
            return;
        }
        // Sorting fixes the order: packages deploy in path-name order, and each package's files do
        // too. A file can therefore rely on the ones named before it, e.g. "01-x.xml" deploys
        // before "02-y.xml".
        Arrays.sort(packages);
        for (int i = 0; i < packages.length; i++) {
            // Only names ending in ".xml" count, and the match is case-sensitive, so "graph.XML"
            // is skipped.
            File[] files = packages[i].listFiles((folder, name) -> name.endsWith(".xml"));
            Arrays.sort(files);
            for (int j = 0; j < files.length; j++) {
                deploy(files[j]);
            }
        }
    }

    private void deploy(File file) {
        try {
            // The file is read as UTF-8 whatever the platform's default charset is.
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The file is parsed as a graph first to tell a TQL from plain data; a TQL file is
            // then parsed a second time as a pattern.
            CmdbGraph graph = CmdbGraph.Utils.fromXML(xml);
            if (isTql(graph)) {
                Pattern pattern = PatternXmlBuilder.fromXml(xml);
                // A TQL whose ID the customer already has is left as it is. Deploying again at
                // each load therefore never overwrites the customer's own version, and it skips
                // the deployed log line below.
                TqlQueryGetPattern getPattern = new TqlQueryGetPattern(pattern.getID());
                executeOperation(getPattern);
                if (getPattern.getPattern() != null) {
                    return;
                }
                executeOperation(new TqlUpdatePatternCreate(pattern));
            } else {
                executeOperation(new ModelUpdateAddGraph(graph));
            }
            CmdbLogFactory.getCMDBInfoLog().info("Package file [" + file + "] is deployed for customer [" + getContext().getCustomerID() + "]");
        } catch (Exception e) {
            _logger.error("Couldn't deploy package file [" + file + "] for customer [" + getContext().getCustomerID() + "] due to exception: " + e, e);
        }
    }

    /**
     * One object of the pattern definition type is enough to treat the whole graph as a TQL.
     */
    private static boolean isTql(CmdbGraph graph) {
        ReadOnlyIterator objects = graph.getObjectsIterator();
        while (objects.hasNext()) {
            if (PatternMemento.PATTERN_DEFINITION_TYPE.equals(((CmdbObject) objects.next()).getType())) {
                return true;
            }
        }
        return false;
    }
}
