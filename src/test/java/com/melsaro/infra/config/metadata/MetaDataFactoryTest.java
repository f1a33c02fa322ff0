/*
 * Builds requests from a login context and a path query and runs them through a freshly created
 * bean in two ways: getMetaData hands back the node list, and proceedRequest returns a response
 * whose getForest holds it. The absolute /dc query must give a single dc root with no sampleGroup
 * children, and the relative dc/flat query must give a flat node first.
 */
package com.melsaro.infra.config.metadata;

import static org.junit.Assert.assertEquals;

import com.melsaro.infra.config.metadata.tree.MDNodeList;
import com.melsaro.security.authentication.AbstractLoginContext;

import org.junit.Test;

/** The metadata bean, through its factory, answers a path query over the installation's metadata document. */
public class MetaDataFactoryTest {

    @Test
    public void theDcQueryAnswersTheDcTreeOfTheInstallation() throws Exception {
        MDRequest dc = MDRequestFactory.create(new AbstractLoginContext("Topaz", "test"), MDQueryFactory.create("/dc"));
        MDNodeList forest = MetaDataFactory.create().getMetaData(dc);
        assertEquals(1, forest.getLength());
        assertEquals("dc", forest.item(0).getName());
        assertEquals(0, forest.item(0).getChildren("sampleGroup").getLength());

        MDRequest flat = MDRequestFactory.create(new AbstractLoginContext("Topaz", "test"), MDQueryFactory.create("dc/flat"));
        assertEquals("flat", MetaDataFactory.create().proceedRequest(flat).getForest().item(0).getName());
    }
}
