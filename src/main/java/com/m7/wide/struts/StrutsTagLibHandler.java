package com.m7.wide.struts;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.webapp.PluginTagLibHandler;
import com.m7.wide.webapp.WebAppPlugin;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Finds extra XML information file (.tlei) for JSP tag libs that use standard Struts TLD files.
 */
public class StrutsTagLibHandler extends PluginTagLibHandler
{
	public StrutsTagLibHandler(WebAppPlugin plugin)
	{
		super(plugin);
	}

	/** Returns extra info file (.tlei) for the specified tag lib URI
	 *  @param tagLibUniqueId the tlib uri e.g. "http://jakarta.apache.org/struts/tags-html"
	 */
	private URL getTagLibExtraInfoUrl(String tagLibUniqueId)
	{
		// Prepare the uri suffix to extra info file name mapping
		if (mUriMap == null) {
			mUriMap = new HashMap(8);
			mUriMap.put("tags-html", "struts-html.tlei");
			mUriMap.put("tags-html-el", "struts-html-el.tlei");
			mUriMap.put("tags-logic", "struts-logic.tlei");
			mUriMap.put("tags-logic-el", "struts-logic-el.tlei");
			mUriMap.put("tags-bean", "struts-bean.tlei");
			mUriMap.put("tags-bean-el", "struts-bean-el.tlei");
			mUriMap.put("tags-tiles", "struts-tiles.tlei");
			mUriMap.put("tags-tiles-el", "struts-tiles-el.tlei");
		}

		// Allow either /jakarta/ or new /struts path
		String strutsUriPrefix = OLD_TAGLIB_URI_PREFIX + "/";

		// The old prefix is tried first. The two prefixes cannot both match, so the order only
		// decides which prefix length is cut off.
		if (!tagLibUniqueId.startsWith(strutsUriPrefix)) {
			strutsUriPrefix = TAGLIB_URI_PREFIX + "/";
			if (!tagLibUniqueId.startsWith(strutsUriPrefix))
				return null;
		}

		String uriLastSegment = tagLibUniqueId.substring(strutsUriPrefix.length());
		String eiFileName = (String)mUriMap.get(uriLastSegment);
		if (eiFileName == null) {
			// Check partial match by making separate lookup for each suffix string
			Iterator iter = mUriMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry)iter.next();
				if (uriLastSegment.startsWith((String)entry.getKey())) {
					eiFileName = (String)entry.getValue();
					break;
				}
			}
			if (eiFileName == null)
				return null;
		}

		return UrlUtil.resolveUri(getPlugin().getMetaData().getUrl(), eiFileName);
	}

	public URL getTagLibExtraInfoUrl(URL tagLibUrl, String tagLibUniqueId, String docType)
	{
		String fileName = UrlUtil.getUrlFileName(tagLibUrl);
		if (fileName == null)
			return null;

		String lowFileName = fileName.toLowerCase();
		if (lowFileName.endsWith(".tld")) {
			// A known URI takes priority. When a URI is given but not recognised, the result is
			// null and the file name is not tried.
			if (tagLibUniqueId != null)
				return getTagLibExtraInfoUrl(tagLibUniqueId);
			// Using predefined Struts tag libs?
			if (fileName.startsWith(TLD_PREFIX)) {
				String eiFileName = FileUtil.removeFileExtension(fileName);
				return UrlUtil.resolveUri(getPlugin().getMetaData().getUrl(), eiFileName + '.' + "tlei");
			}
		}
		else {
			// For non-TLD files docType must not be null. Any DTD of a struts-config document maps
			// to the single fixed 1.2 info file.
			if (docType.equals("text/xml/struts-config") && lowFileName.endsWith(".dtd"))
				return UrlUtil.resolveUri(getPlugin().getMetaData().getUrl(), "config/struts-config_1_2.tlei");
		}

		return null;
	}

	/** Default tag lib URI prefix used by Struts specific tags */
	public final static String TAGLIB_URI_PREFIX = "http://struts.apache.org";
	public final static String OLD_TAGLIB_URI_PREFIX = "http://jakarta.apache.org/struts";
	
	private final static String TLD_PREFIX = "struts-";

	private static Map mUriMap;
}
