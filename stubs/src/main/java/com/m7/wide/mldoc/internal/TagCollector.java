// Stand-in for the host IDE framework: hands a message-key reference to the collectors of the bundle's plug-in.
package com.m7.wide.mldoc.internal;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.collectors.AbstractCollector;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.webapp.WebAppPlugin;

public class TagCollector {
	public static void collectResourceRef(IArtifact src, IArtifactCollectionMgr mgr, DocumentElement elem, String attrName,
		String bundleBaseName, String key, String pluginType) {
		if (key == null || pluginType == null) return;
		WebAppPlugin plugin = elem.getDocument().getWebApp().getPlugin(pluginType);
		if (plugin == null) return;
		for (Object c : plugin.getArtifactCollectors())
			((AbstractCollector) c).addResourceRef(src, mgr, elem, attrName, bundleBaseName, key);
	}
}
