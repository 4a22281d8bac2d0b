/*
 * Supplies message-resource keys for naming Struts artifacts and their display groups. Also
 * supplies the base name of the resource bundle those keys are looked up in, built from this
 * class's package and a fixed file name.
 */
package com.m7.wide.struts.project.artifacts.resources;

import com.m7.util.ObjectUtil;

public class ResourceKeys
{
	/**
	 * Cached bundle base name; stays null until the first baseName call fills it.
	 */
	private static String mBaseName;
	private static final String RSRC_FILE_NAME = "resources";
	
	public final static String GLOBAL_FORWARD = "artifact.globalforward.name";
	public final static String TILE = "artifact.tile.name";
	public final static String STRUTS_CONFIG = "artifact.strutsconfig.name";
	public final static String ACTION = "artifact.action.name";
	public final static String FORM_BEAN = "artifact.form.name";
	public final static String LOCAL_FORWARD = "artifact.localforward.name";
	public final static String MESSAGE_RESOURCES = "artifact.messageresources.name";
	public final static String LOCAL_EXCEPTION = "artifact.localexception.name";
	public final static String GLOBAL_EXCEPTION = "artifact.globalexception.name";
	public final static String MODULE = "artifact.module.name";
	public final static String MODULES = "modules.displayname";
	public final static String ACTION_GROUP = "actions.group";
	public final static String GLOBALFORWARD_GROUP = "gf.group";
	public final static String GLOBALEXCEPTION_GROUP = "ge.group";
	public final static String FROMS_GROUP = "forms.group";
	public final static String MESSAGES_GROUP = "messages.group";
	public final static String TILES_GROUP = "tiles.group";
	public final static String DEFAULT_MODULE = "default.module";
	
	/**
	 * Builds the base name once: the package name that ObjectUtil derives from this class's name,
	 * a dot, then RSRC_FILE_NAME. Later calls return the cached string.
	 */
	public static String baseName()
	{
		if ( mBaseName == null )
		{
			mBaseName = ObjectUtil.getPackageName( ResourceKeys.class.getName() ) + "." + RSRC_FILE_NAME;
		}
		
		return mBaseName;
	}

	public static Class baseClass()
	{
		return ResourceKeys.class;
	}

}
