/*
 * Fake template header whose getters build a new value per call: a newly created id, a name such
 * as "template name 4", and a type looked up by a random index.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.BasicNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class BasicNotificationTemplateBeanStub implements
		BasicNotificationTemplateBean {

	public CmdbObjectID getId() {
		return CmdbObjectID.Factory.createObjectID();
	}

	public String getName() {
		return "template name"+" "+(int)(Math.random() * 10);
	}

	public NotificationTemplateType getType() {
		// Math.random() * 3 truncates to 0, 1 or 2, so the index passed is 1, 2 or 3; for example
		// 0.9 × 3 = 2.7 gives 2, then index 3.
		return NotificationTemplateType.getByTypeIndex(1+(int)(Math.random() * 3));
	}

}
