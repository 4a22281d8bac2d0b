/*
 * Builds Struts entries for a project's artifact index from three kinds of input: the web.xml
 * descriptor, JSP/HTML pages, and compiled Java types. For web.xml, it records references to each
 * module's config files. Unless only references are wanted, it then defines one struts-config
 * artifact and one module artifact per module. It registers the module's config, tiles and
 * validation files as dependencies and runs the document collector over each of them. Each module
 * gets its own ArtifactCollectionMgr, which carries the module artifact under MODULE_ARTIFACT. For
 * pages, tag attributes with Struts subtypes become action, global-forward or file references, and
 * variables yield type and form-bean references. Types are classified by walking their
 * superclasses to Action or ActionForm, then handed to VariableCollector.
 */
package com.m7.wide.struts.project.artifacts.collectors;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.LocatedType;
import com.m7.wide.LogMgr;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.mldoc.internal.DocumentCollector;
import com.m7.wide.mldoc.parser.Scanner;
import com.m7.wide.mldoc.parser.ScannerTagInfo;
import com.m7.wide.mldoc.parser.StringPos;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.project.artifact.collectors.AbstractCollector;
import com.m7.wide.project.artifact.collectors.ArtifactCollectionMgr;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.project.artifact.collectors.helper.DocArtifactCollectionHelper;
import com.m7.wide.project.artifact.collectors.helper.TypeCollectionHelper;
import com.m7.wide.struts.PluginCompoundConfig;
import com.m7.wide.struts.StrutsLocalizer;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.DynaFormBeanType;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.project.artifacts.ActionArtifactRef;
import com.m7.wide.struts.project.artifacts.FormBeanArtifactRef;
import com.m7.wide.struts.project.artifacts.GlobalForwarArtifactRef;
import com.m7.wide.struts.project.artifacts.MessageResourcesArtifact;
import com.m7.wide.struts.project.artifacts.MessageResourcesArtifactRef;
import com.m7.wide.struts.project.artifacts.StrutsConfigArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;
import com.m7.wide.struts.project.artifacts.StrutsWebVariable;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Declares no instance fields, so everything a method needs arrives through the helper, plugin and
 * file arguments of that call.
 */
public class StrutsCollector extends AbstractCollector
{
 	/**
 	 * Category codes returned by getClassCategory, with -1 meaning neither. typeNeedsCollection
 	 * depends on both codes being zero or greater.
 	 */
 	private static final int ACTION_CLASS = 0;
	private static final int FORM_CLASS = 1;
	/**
	 * getClassCategory compares these names against each class in a type's superclass chain.
	 * isIgnorableClass also lists the exact Action name, so Action itself is never classified.
	 */
	public static final String STRUTS_ACTION_CLASS = "org.apache.struts.action.Action";
	public static final String STRUTS_ACTIONFORM_CLASS = "org.apache.struts.action.ActionForm";
	public static final String SRTUTS_DYNA_FORM_CLASS = "org.apache.struts.action.DynaActionForm";
	
	/**
	 * Key for the context property that gives each per-module ArtifactCollectionMgr its module
	 * artifact, so the document collectors run for that module can read which module they are in.
	 */
	public static final String MODULE_ARTIFACT = "struts.module";
   
    /**
     * A missing web app returns false. The web.xml file goes to collectWebXml and returns true
     * unless an ArtifactException is thrown, which is logged and gives false. Any other file goes
     * to collectWebPage and returns true, even when that method finds nothing to examine, such as
     * for a non-JSP document.
     */
    public boolean collectArtifacts(DocArtifactCollectionHelper helper, File file, ElementIterator mleDocumentIterator, boolean referencesOnly)
    {
    	WebApp webApp = helper.getWebApp();
    	if (webApp == null)
    		return false;
    	  	
    	// Looks the plugin up by its id and casts it, so the registered plugin must be a
    	// StrutsPlugin.
    	StrutsPlugin plugin = (StrutsPlugin)webApp.getPlugin("com.m7.webapp.plugin.struts");
    	assert(plugin != null);
    	
    	if (isWebXml(file, webApp))
    	{
			try
			{
		        collectWebXml(plugin, file, webApp, helper, referencesOnly);
	            return true;
			}
			catch (ArtifactException exc)
			{
				LogMgr.getUnhandledExceptionLogger().error("collectArtifacts failed for:" + file, exc);
			}
			return false;
    	}

        collectWebPage(plugin, file, mleDocumentIterator, webApp, helper, referencesOnly);
		return true;
    }

    /**
     * Acts only on elements of a StrutsConfigDoc. It defines a new StrutsConfigArtifact under the
     * web-app artifact and makes it the real owner. It then defines a module artifact for each
     * module name mapped to the document's URL and collects the element again with that module in
     * context. A document mapped to two modules is therefore collected twice.
     */
    public void collectArtifacts(DocArtifactCollectionHelper helper, DocumentElement element, boolean reanalyse)
    {
        Document document = element.getDocument();
        if(!(document instanceof StrutsConfigDoc))
            return;
        
        WebApp webApp = document.getWebApp();
        StrutsPlugin strutsPlugin = (StrutsPlugin)webApp.getPlugin("com.m7.webapp.plugin.struts");

        IArtifactRetriever retriever = webApp.getProject().getArtifactRetriever();
        WebAppArtifact webAppArtifact = retriever.getWebAppArtifact(webApp);
        
        StrutsConfigArtifact strutsConfigArtifact = new StrutsConfigArtifact(webAppArtifact);
        helper.addDefinedArtifact(strutsConfigArtifact);
        // Set before the module loop, so every module artifact defined below is added while the
        // config artifact is the owner.
        helper.setRealArtifactOwner(strutsConfigArtifact);
        
        Collection moduleNames = strutsPlugin.getModuleNames(document.getDocumentUrl());
        Iterator iter = moduleNames.iterator();
        while(iter.hasNext())
        {
            String moduleName = (String)iter.next();
            
            StrutsConfigModuleArtifact moduleArtifact = new StrutsConfigModuleArtifact(strutsConfigArtifact, moduleName);
            helper.addDefinedArtifact(moduleArtifact);

            // A fresh manager per module keeps one module's MODULE_ARTIFACT property from leaking
            // into the next module's collection.
            ArtifactCollectionMgr acm = new ArtifactCollectionMgr(helper);
            acm.setContextProperty(MODULE_ARTIFACT, moduleArtifact);

            DocumentCollector.collectArtifacts(acm, document, element, reanalyse);
        }
    }
        
	/**
	 * Walks every element of a JSP or HTML page and examines only tags. It turns Struts-typed
	 * attributes into references, then handles the tag's variable declarations and value
	 * references. Null inputs, a missing web app or an unknown document yield no references.
	 */
	private void collectWebPage(StrutsPlugin strutsPlugin, File file, ElementIterator mleDocumentIterator, WebApp webApp, DocArtifactCollectionHelper helper, boolean refsOnly)
	{
		if (mleDocumentIterator == null || helper.getWebApp() == null)
			return;
	
		Document doc = mleDocumentIterator.getDocument();
		if (doc == null)
			return;
		
		// Check on instance for Struts stuff
		String docType = doc.getMetaData().getDocumentType();
		// Only these two document types are examined; any other type, or a null type, returns
		// without reading elements.
		if(!"text/jsp".equals(docType) &&
		   !"text/html".equals(docType))
		{
			return;
		}
			       
		while (mleDocumentIterator.hasNext())
		{
		    DocumentElement docElem = mleDocumentIterator.nextElement();
			
	        // Only tag elements are examined. Their attributes, variable declarations and
	        // value references are all skipped otherwise.
	        if(docElem.getType() == DocumentElement.TAG)
	        {
	            // Check the tag are the attributes we are interested in.
				String tagText = docElem.getText();
	            
				Collection attributes = docElem.getAttributes();
				if(!attributes.isEmpty())
				{
					ScannerTagInfo tagInfo = null;
					for(Iterator iter = attributes.iterator(); iter.hasNext();)
					{				
						TagAttribute tagAttr = (TagAttribute)iter.next();

						String subType = tagAttr.getSubType();
	
			            if (subType == null)
							continue;

						// The attribute's subtype selects one handler. "uri"/"image-uri" are plain
						// URIs that may map to an action, "struts-uri"/"struts-image-uri" are
						// Struts paths, and the other two name a global forward or an action
						// mapping. Any other subtype is skipped.
						boolean isUri = "uri".equals(subType) || "image-uri".equals(subType);
						boolean isPage = "struts-uri".equals(subType) || "struts-image-uri".equals(subType);
						boolean isForward = "struts-action-forward".equals(subType);
						boolean isAction = "struts-action-mapping".equals(subType);
						
						
						if(!isUri && !isPage && !isAction && !isForward)
							continue;
	
				        // Scan the tag once so the attribute values can be located.
						if(tagInfo == null)
							tagInfo = Scanner.scanTag(tagText, docElem.getDocument());
						
						if (isUri)
							tryCreateUri(helper, file, docElem, tagAttr.getName(), strutsPlugin);
						else if (isPage)
							tryCreatePage(helper, file, docElem, tagAttr.getName(), strutsPlugin);
						else if (isForward)
							tryCreateForward(helper, file, docElem, tagAttr.getName(), strutsPlugin);
						else if (isAction)				
				            tryCreateAction(helper, file, tagInfo, docElem, tagText, tagAttr.getName(), strutsPlugin, refsOnly);
					}
				}
				
				// A declared variable can add both kinds of reference: type and bean references
				// when it is a StrutsWebVariable, and a form reference by its own name when its
				// type is a dyna form bean.
				if (docElem instanceof VarDeclarationElem)
				{
					VarDeclarationElem varElem = (VarDeclarationElem) docElem;
					
					int varCount = varElem.getCountVariables();
					for (int i = 0; i < varCount; ++i)
					{
						Variable var = varElem.getVariable(i);
						if (var instanceof StrutsWebVariable)
							addVarReferences(helper, (StrutsWebVariable)var, docElem);
												
						if (var.getType() instanceof DynaFormBeanType)
							createFormRef(helper, strutsPlugin, docElem, file, var.getName());
					}

					
				}
				
				// This runs for every tag element, including variable declarations already
				// handled above.
				checkValueRefsForDependency(helper, docElem, strutsPlugin, file);
	        }
		}
	}
	
	/**
	 * Records a form-bean reference only when the page's file URL belongs to a Struts module and
	 * that module has a reference in the index. A malformed file URL is ignored, so no reference
	 * is added. The range is taken with no attribute name, unlike the attribute-specific ranges
	 * used for action and forward references.
	 */
	private void createFormRef(DocArtifactCollectionHelper helper, StrutsPlugin strutsPlugin, DocumentElement docElem, File file, String formName)
	{
		try
		{
			String moduleName = strutsPlugin.getModuleName(file.toURL());
			if (moduleName != null)
			{
				StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), moduleName);
				if (moduleRef != null)
				{
					FormBeanArtifactRef refBean = new FormBeanArtifactRef(formName, moduleRef);
					Range range = ArtifactCollectionMgr.getSrcRange(docElem, null);
					helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), refBean, true, range.mOffset, range.mLength, (byte) 1);
				}
			}
		}
		catch (MalformedURLException exc) {}
	}

	/**
	 * Applies the variable rules to each value reference in the tag. Here the two cases exclude
	 * each other: a StrutsWebVariable gets only type and bean references, never the dyna-form
	 * reference.
	 */
	private void checkValueRefsForDependency(DocArtifactCollectionHelper helper, DocumentElement docElem, StrutsPlugin strutsPlugin, File file)
	{
		Set valueRefs = ElementUtil.getValueRefs(docElem);
		if (valueRefs.isEmpty())
			return;
	
		docElem.getText();
		
		ArtifactCollectionMgr.getSrcRange(docElem, null);
		Iterator iter = valueRefs.iterator();
		while (iter.hasNext())
		{
			ValueReference vRef =(ValueReference)iter.next();
			Variable variable = vRef.getVariable();
			if (variable instanceof StrutsWebVariable)
				addVarReferences(helper, (StrutsWebVariable)variable, docElem);
			else if (variable.getType() instanceof DynaFormBeanType)
				createFormRef(helper, strutsPlugin, docElem, file, variable.getName());
		}
	}
	
	/**
	 * Adds one type reference for each type name the variable lists, all located at the element's
	 * range. When the variable names a form bean, it also adds a bean reference in the module the
	 * variable itself names, not the module of the page's file as createFormRef uses.
	 */
	private void addVarReferences(DocArtifactCollectionHelper helper, StrutsWebVariable variable, DocumentElement docElem)
	{
		Iterator iterTypes = variable.getTypesDefinedIn().iterator();
		while (iterTypes.hasNext())
		{
			String type = (String)iterTypes.next();
			Range range = ArtifactCollectionMgr.getSrcRange(docElem, null);
			helper.addTypeReference(type, range.mOffset, range.mLength);
		}
		String beanName = variable.getBeanName();
		if (beanName != null)
		{
			StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), variable.getModuleName());
			FormBeanArtifactRef beanRef = new FormBeanArtifactRef(beanName, moduleRef);
			Range range = ArtifactCollectionMgr.getSrcRange(docElem, null);
			helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), beanRef, true, range.mOffset, range.mLength, (byte) 1);
		}
	}
	
	/**
	 * Runs only when the scanned tag has a value position for the attribute and the value is a
	 * literal; expressions are never resolved. For example, "saveUser.do?id=3" has its '?' at
	 * index 11, so it is cut to "saveUser.do" before FileUtil.removeFileExtension. The module
	 * comes from the tag itself, and getActionRef finishes normalising the name.
	 */
	private void tryCreateAction(DocArtifactCollectionHelper helper, File file, ScannerTagInfo tagInfo, DocumentElement docElem, String tagText, String attribute, StrutsPlugin strutsPlugin, boolean refsOnly)
	{
		StringPos strPos = tagInfo.getAttributeValue(attribute);
		if(strPos != null)
		{
			AttributeValue val = docElem.getAttributeValue(attribute);
			// Only literal attribute values are resolved to an action name.
			if (val != null &&  val.getKind() == AttributeValue.LITERAL)  
			{
				String actionName = val.getString();
				int qmIndex = actionName.indexOf('?');
				// A '?' at index 0 is left in place; only a query after at least one character is
				// cut off, before the extension is removed.
				if (qmIndex > 0)
					actionName = actionName.substring(0, qmIndex);
				actionName = FileUtil.removeFileExtension(actionName);
				
				String moduleName = StrutsAttrUtil.getReferencedModuleName(docElem);
				ArtifactRef actionRef = getActionRef(helper, file, actionName, moduleName, strutsPlugin);
				
				if (actionRef != null)
				{
					docElem.getModelOffset();				
					Range range = ArtifactCollectionMgr.getSrcRange(docElem, attribute);
					
					helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), actionRef, false, range.mOffset, range.mLength, (byte) 1);
				}
			}
		}
	}
	
	/**
	 * Forces a leading slash, then removes a leading context root. Example: with root "shop",
	 * "/shop/cart" is checked against "/shop/" (length 6) and cut at index 5, giving "/cart". A
	 * name equal to "/shop" without the trailing slash is left as it is. An empty or null root
	 * skips the step.
	 */
	private ArtifactRef getActionRef(DocArtifactCollectionHelper helper, File file, String actionName, String moduleName, StrutsPlugin strutsPlugin)
	{
	    String rootContext = helper.getWebApp().getProject().getContextRoot();
	    if (!actionName.startsWith("/"))
			actionName = "/" + actionName;
		
	    if (rootContext != null && rootContext.length() > 0)
	    {
	        rootContext = "/" + rootContext + "/";
    		if (actionName.startsWith(rootContext))
    			actionName = actionName.substring(rootContext.length() - 1);
	    }
	    
		StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), moduleName);
		return new ActionArtifactRef(actionName, moduleRef);
	}
	
	/**
	 * Builds a forward reference by name in the given module's reference; the file and plugin
	 * arguments play no part.
	 */
	private ArtifactRef getGlobalForwardRef(DocArtifactCollectionHelper helper, File file, String moduleName, String forwardName, StrutsPlugin strutsPlugin)
	{
		StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), moduleName);
		return new GlobalForwarArtifactRef(forwardName, moduleRef);
	}
	
	/**
	 * Interprets a literal Struts path through StrutsPath, using the tag's module and its
	 * context-relative flag. Irrelevant paths add nothing. An action path becomes an action
	 * reference in the module StrutsPath resolved, and a file path becomes a file reference only
	 * when it maps to an existing File object.
	 */
	private void tryCreatePage(DocArtifactCollectionHelper helper, File file, DocumentElement docElem, String attribute, StrutsPlugin strutsPlugin)
	{
		if(attribute != null)
		{
			AttributeValue val = docElem.getAttributeValue(attribute);
			if(val != null && val.getKind() == AttributeValue.LITERAL)
			{
				String path = val.getString();
				
				Range range = ArtifactCollectionMgr.getSrcRange(docElem, attribute);
				String moduleName = StrutsAttrUtil.getReferencedModuleName(docElem);
				boolean contextRelative = StrutsAttrUtil.isContextRelative(docElem);
				
				StrutsPath strutsUri = new StrutsPath(path, docElem.getDocument(), moduleName, false, contextRelative, null);
				
				if (!strutsUri.isRelevant())
					return;

				if (strutsUri.isAction())
				{					
					// A file link to an action
					StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), strutsUri.getModule());
					ArtifactRef actionRef = new ActionArtifactRef(strutsUri.getAction(), moduleRef);
					
					helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), actionRef, false, range.mOffset, range.mLength, (byte) 1);
				}
				else if (strutsUri.isFilePath())
				{
					File refFile = strutsUri.getFile();
					if (refFile != null)
						helper.addReferencedFile(refFile, false, range.mOffset, range.mLength, (byte) 1);
				}
					
			}
		}
	}

	/**
	 * The literal value is used unchanged as the global forward's name, in the module named on the
	 * tag. This reference passes true for the flag that action and file references pass as false.
	 */
	private void tryCreateForward(DocArtifactCollectionHelper helper, File file, DocumentElement docElem, String attribute, StrutsPlugin strutsPlugin)
	{
		if(attribute != null)
		{
			AttributeValue val = docElem.getAttributeValue(attribute);
			if(val != null && val.getKind() == AttributeValue.LITERAL)
			{
				String forward = val.getString();
			
				String moduleName = StrutsAttrUtil.getReferencedModuleName(docElem);		
				ArtifactRef forwardRef = getGlobalForwardRef(helper, file, moduleName, forward, strutsPlugin);
				if (forwardRef != null)
				{
					docElem.getModelOffset();				
					Range range = ArtifactCollectionMgr.getSrcRange(docElem, attribute);
					
					helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), forwardRef, true, range.mOffset, range.mLength, (byte) 1);
				}						
			}
		}
	}

	/**
	 * Handles ordinary URIs that the web app maps and that are not remote. A relative URI is first
	 * resolved against the page being collected and made absolute; if it cannot be resolved,
	 * nothing is added. The context root is removed and the module split off, and an action
	 * reference is added only when an action name can be derived from the remaining path.
	 */
	private void tryCreateUri(DocArtifactCollectionHelper helper, File file, DocumentElement docElem, String attribute, StrutsPlugin strutsPlugin)
	{
		if(attribute != null)
		{
			AttributeValue val = docElem.getAttributeValue(attribute);
			if(val != null &&  val.getKind() == AttributeValue.LITERAL) 
			{
				String path = val.getString();
				
				if(helper.getWebApp().isMappedUri(path) && !UrlUtil.isRemote(path))
				{
					//Make sure we have an absolute reference
					if(!path.startsWith("/"))
					{
						URL url = helper.getWebApp().resolveUri(helper.getArtifactFileBeignCollected().getFullPathUrl(), path);
						if(url == null)
							return;
						path = helper.getWebApp().makeAbsoluteUri(url);
					}
					
					StrutsPath.ActionModulePair pair = StrutsPath.getModuleFromActionPath(strutsPlugin, StrutsPath.removeContextRoot(path, strutsPlugin));					
					String actionName = StrutsPath.getActionName(pair.getActionPath(), strutsPlugin, false);
					if(actionName != null)
					{
						StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(getWebAppArtifact(helper), pair.getModule());
						ArtifactRef actionRef = new ActionArtifactRef(actionName, moduleRef);
						if(actionRef != null)
						{
							Range range = ArtifactCollectionMgr.getSrcRange(docElem, attribute);
							
							helper.addReferencedArtifact(helper.getArtifactFileBeignCollected(), actionRef, false, range.mOffset, range.mLength, (byte) 1);
						}
					}						
				}
			}
		}
	}

	private void collectWebXml(StrutsPlugin strutsPlugin, File file, WebApp webApp, DocArtifactCollectionHelper helper, boolean refsOnly) throws ArtifactException
	{
		// First collect any references to the struts config files.
		collectStrutsConfigRefs(strutsPlugin, new ArtifactCollectionMgr(helper));
		
		// With refsOnly set, only the config-file references above are recorded; no artifacts are
		// defined.
		if (refsOnly)
			return;
		
        // Without modules there is nothing to define, so not even the struts-config artifact is
        // created.
        Set modules = strutsPlugin.getModuleNames();
		if(modules == null || modules.size() == 0)
			return;

		// Reuses a struts-config artifact already stored for this web app when one is found;
		// otherwise a new one is built under the web-app artifact.
		StrutsConfigArtifact strutsConfigArtifact = getStrutsConfigArtifactFromDb(helper, webApp);
		if(strutsConfigArtifact == null)
			strutsConfigArtifact = new StrutsConfigArtifact(getWebAppArtifact(helper));
		
		helper.setRealArtifactOwner(strutsConfigArtifact);
		helper.addDefinedArtifact(strutsConfigArtifact);

		//Populate the strutsConfigArtifact
		Iterator iter = modules.iterator();
		// Read once before the loop. A config document whose URL was among web.xml's previous
		// dependencies is collected with the date check enabled, and only such a document gets its
		// collection date updated after a true result. A new document is collected without the
		// check.
		List oldDependencies = getOldWebXmlDependencies(helper);
		while(iter.hasNext())
		{
			String moduleName = (String)iter.next();
			StrutsConfigModuleArtifact moduleArtifact = new StrutsConfigModuleArtifact(strutsConfigArtifact, moduleName);
			helper.addDefinedArtifact(moduleArtifact);
			
			ArtifactCollectionMgr acm = new ArtifactCollectionMgr(helper);
			acm.setContextProperty(MODULE_ARTIFACT, moduleArtifact);	

			CompoundStrutsConfigDoc compound = strutsPlugin.getCompoundStrutsConfig(moduleName);
			if(compound != null)
			{
				PluginCompoundConfig tilesConfig = strutsPlugin.getCompoundTilesConfig(moduleName);
				PluginCompoundConfig validationConfig = strutsPlugin.getCompoundValidationConfig(moduleName);

				// Register the file dependencies before collecting the documents.
				addStrutsConfigDependenciesToWebXml(helper, strutsPlugin, moduleName);
				addPluginConfigDependenciesToWebXml(helper, tilesConfig);
				addPluginConfigDependenciesToWebXml(helper, validationConfig);

				List<StrutsConfigDoc> docs = compound.getDocuments();
				int n = docs.size();
				for (int i = 0; i < n; i++)
				{
					StrutsConfigDoc doc = docs.get(i);
					URL url = doc.getDocumentUrl();
					boolean checkDate = oldDependencies.contains(url);
					
					boolean result = DocumentCollector.collectArtifacts(acm, doc, checkDate);
					if(checkDate && result)
						acm.updateCollectionDate(UrlUtil.getUrlFile(doc.getDocumentUrl()));
				}
				collectPluginConfig(acm, tilesConfig, oldDependencies);
				collectPluginConfig(acm, validationConfig, oldDependencies);

				// Runs per module after its documents, so a module that configures no base bundle
				// still gets an artifact for the default one.
				checkDefaultResourceBundle(strutsPlugin, moduleArtifact, webApp, helper);
			}
		}
	}
	

	/**
	 * Returns the URLs of the file artifacts that the artifact being collected depended on in the
	 * store; non-file dependencies are dropped. The list is empty when there is no retriever, when
	 * the artifact has no persistable reference yet, or when loading fails. A failure is only
	 * logged, so every config file then counts as new.
	 */
	private List<URL> getOldWebXmlDependencies(DocArtifactCollectionHelper helper)
	{
		List<URL> result = new ArrayList<URL>();
		IArtifactRetriever rt = helper.getProject().getArtifactRetriever();
		if (rt != null)
		{
			try
			{
				IArtifact artifactToCollect = helper.getArtifactFileBeignCollected();
				if (artifactToCollect != null && artifactToCollect.getPersistableRef() != null)
				{
					Collection<Integer> depIDs = rt.getArtifactDependencies(artifactToCollect.getPersistableRef().getUniqueId());
					if (depIDs != null)
					{
						for (Integer depID : depIDs)
						{
							IArtifact artifact = rt.loadArtifact(depID);
							if (artifact instanceof IFileArtifact)
							{
								URL url = ((IFileArtifact)artifact).getFullPathUrl();
								result.add(url);
							}
						}
					}
				}
			}
			catch (ArtifactException e)
			{
				LogMgr.getUnhandledExceptionLogger().error(e);
			}

		}
		return result;
	}
		
	/**
	 * Records, for each module in the servlet config, a file reference to each of its
	 * configuration URLs. Each reference is located at the module's init-param value tag. Without
	 * a servlet config, nothing is recorded.
	 */
	private void collectStrutsConfigRefs(StrutsPlugin strutsPlugin, ArtifactCollectionMgr acm)
	{
		StrutsServletConfig strutsServletConfig = strutsPlugin.getServletConfig();
		if(strutsServletConfig == null)
			return;
		
		List modules = strutsServletConfig.getModules();
		int n = modules.size();
		for(int i = 0; i < n; i++)
		{
			StrutsServletConfig.Module module = (StrutsServletConfig.Module)modules.get(i);
			List urls = module.getConfigurationUrls();
			Iterator iter = urls.iterator();
			while(iter.hasNext())
			{
				URL url = (URL)iter.next();
				acm.addReferencedFile(acm.getArtifactFileBeignCollected(), UrlUtil.getUrlFile(url), false, module.getInitParamElem().getParamValueTag(), null, (byte) 1);
			}
		}
	}

	/**
	 * Looks up the stored struts-config artifact of this web app. Any Throwable from the lookup,
	 * including a failed cast, is logged and gives null, so collectWebXml falls back to a new
	 * artifact.
	 */
	private StrutsConfigArtifact getStrutsConfigArtifactFromDb(DocArtifactCollectionHelper helper, WebApp webApp)
	{
		IArtifactRetriever retriever = helper.getFileArtifactMgr().getProjectArtifact().getProject().getArtifactRetriever();
		if(retriever != null)
		{
			WebAppArtifact wappArtifact = retriever.getWebAppArtifact(webApp);
			if(wappArtifact != null)
			{
				StrutsConfigArtifact config = null;
				try
				{
					config = (StrutsConfigArtifact)retriever.findArtifact(wappArtifact, "struts-config", "struts-config");
				}
				catch(Throwable e)
				{
					LogMgr.getUnhandledExceptionLogger().error(e);
				}
				return config;
			}
		}
		return null;
	}

	/**
	 * When the module's localizer reports no base name for the null bundle key, defines a
	 * MessageResourcesArtifact for the localizer's default base name. The artifact is owned by the
	 * module and tied to the web.xml file. If there is no default name, nothing is defined.
	 */
	private void checkDefaultResourceBundle(StrutsPlugin strutsPlugin, StrutsConfigModuleArtifact moduleArtifact, WebApp webApp, DocArtifactCollectionHelper helper)
	{
		StrutsLocalizer localizer = (StrutsLocalizer)strutsPlugin.getLocalizer(moduleArtifact.getName()); 
		if(localizer.getBaseName(null) == null)
		{
			//Fall back on Struts default resource bundle namespace
			String defaultName = localizer.getDefaultBaseName();
			if(defaultName != null)
			{
				//Make an artifact for the default resources to the webXml file.
				File webXmlFile = UrlUtil.getUrlFile(((JavaWebApp)webApp).getAppConfig().getDocumentUrl());
				MessageResourcesArtifact defaultResources = new MessageResourcesArtifact(null, defaultName, moduleArtifact, webXmlFile);
				helper.addDefinedArtifact(defaultResources);
			}

		}
	}

	/**
	 * The root of the artifact currently being collected is expected to be the web-app artifact;
	 * module references are resolved under it.
	 */
	private WebAppArtifact getWebAppArtifact(DocArtifactCollectionHelper helper)
	{
		return (WebAppArtifact)helper.getArtifactFileBeignCollected().getRoot();
	}

	/**
	 * Makes each config file of the module a dependency of web.xml and queues it for validation. A
	 * null or empty URL list adds nothing.
	 */
	private void addStrutsConfigDependenciesToWebXml(DocArtifactCollectionHelper helper, StrutsPlugin strutsPlugin, String moduleName)
	{
		//Add the module's struts config files as dependencies of the web.xml file.
		List configFiles = strutsPlugin.getModuleUrls(moduleName);
		if(configFiles != null && configFiles.size() > 0)
		{
			Iterator iter = configFiles.iterator();
			while(iter.hasNext())
			{
				File file = UrlUtil.getUrlFile((URL)iter.next());
				helper.addDependsOnFile(helper.getArtifactFileBeignCollected(), file, false, 1);
				helper.addValidateFile(file);
			}
		}
	}
	
	/**
	 * Makes each tiles or validation document a dependency of web.xml and queues it for
	 * validation. A null compound config, meaning the module has no such config, is skipped.
	 */
	private void addPluginConfigDependenciesToWebXml(DocArtifactCollectionHelper helper, PluginCompoundConfig compoundConfig)
	{
		if (compoundConfig == null)
			return;

		List docs = compoundConfig.getDocuments();
		int count = docs.size();

		for (int i = 0; i < count; i++)
		{
			Document document = (Document)docs.get(i);
			helper.addDependsOnFile(helper.getArtifactFileBeignCollected(), UrlUtil.getUrlFile(document.getDocumentUrl()), false, 1);
			helper.addValidateFile(UrlUtil.getUrlFile(document.getDocumentUrl()));
		}	
	}
	
	/**
	 * Uses the same date rule as the struts-config loop in collectWebXml. Documents that were
	 * already dependencies are collected with the date check and have their date updated on
	 * success.
	 */
	private void collectPluginConfig(ArtifactCollectionMgr acm, PluginCompoundConfig compoundConfig, List oldDependencies)
	{
		if (compoundConfig == null)
			return;

		List docs = compoundConfig.getDocuments();
		int count = docs.size();
		
		for (int i = 0; i < count; i++)
		{
			Document doc = (Document)docs.get(i);
			URL url = doc.getDocumentUrl();
			boolean checkDate = oldDependencies.contains(url);
			
			boolean result = DocumentCollector.collectArtifacts(acm, doc, checkDate);
			if(checkDate && result)
				acm.updateCollectionDate(UrlUtil.getUrlFile(doc.getDocumentUrl()));
		}
	}
	
    /**
     * Compares File objects for equality, so the file must match the path derived from the web
     * app's configuration document URL.
     */
    private boolean isWebXml(File file, WebApp webApp)
    {
    	if (webApp == null)
    		return false;
    	
        File webXmlFile = UrlUtil.getUrlFile(((JavaWebApp)webApp).getAppConfig().getDocumentUrl());
        
        return file.equals(webXmlFile);
    }

    /**
     * Collection is wanted for web.xml and for files whose metadata reports HTML; a missing web
     * app means no collection.
     */
    public boolean fileNeedsCollectionOrValidation(File file, WebApp webApp)
    {
	    if (webApp == null)
			return false;
	
    	return isWebXml(file, webApp) || DocumentFactory.getMetaData(FileUtil.getFileUrl(file), webApp).isHtml();
    }

    /**
     * Always uses the project's first web app to load the class. An action class is scanned for
     * action variables and a form class for form-bean variables; other types are ignored.
     */
    public void collectFromType(TypeCollectionHelper helper, LocatedType type)
    {
    	JavaWebApp jWebApp = (JavaWebApp)helper.getProject().getWebApp(0);
    	int cat = getClassCategory(jWebApp, type.getTypeName());
    	
    	if(!(cat == ACTION_CLASS || cat == FORM_CLASS))
    		return;
    	
    	VariableCollector varCollector = new VariableCollector(helper);
    	if(cat == ACTION_CLASS)
    		varCollector.collectVarsFromAction(type.getTypeName());
    	else if(cat == FORM_CLASS)
    		varCollector.collectVarsFromFormBean(type.getTypeName());
    }
    
	/**
	 * A type whose location does not end in ".class" is rejected, while a null location goes on to
	 * classification. Only Action and ActionForm subclasses need collection.
	 */
	public boolean typeNeedsCollection(LocatedType type, WebApp webApp)
    {
		if((type.getTypeLocation() != null) && !type.getTypeLocation().getName().endsWith(".class"))
		   return false;
    	
    	JavaWebApp jWebApp = (JavaWebApp)webApp;
    	String typeName = type.getTypeName();
    	return getClassCategory(jWebApp, typeName) >= 0;
    }
    
    
    /**
     * @return ACTION_CLASS, FORM_CLASS or -1 (not needed)
     */
    private static int getClassCategory(JavaWebApp jwebApp, String typeName)
    {
    	// Ignorable names, classes that fail to load, and interfaces give -1. Otherwise the loop
    	// climbs superclasses until it finds Action or ActionForm or reaches a java./javax. class.
    	// Example: UserForm extends BaseForm extends ActionForm checks UserForm, then BaseForm,
    	// then ActionForm and returns FORM_CLASS. A chain that reaches java.lang.Object first
    	// stops at -1.
    	if(isIgnorableClass(typeName))
    		return -1;

    	Class typeClass = jwebApp.loadClass(typeName);

		if(typeClass != null && !typeClass.isInterface())
		{
			int category = -1;
			while(typeClass != null)
			{
				if(typeClass.getName().equals(STRUTS_ACTION_CLASS))
				{
					category = ACTION_CLASS;
					break;
				}
				else if(typeClass.getName().equals(STRUTS_ACTIONFORM_CLASS))
				{
					category = FORM_CLASS;
					break;
				}
				else if(typeClass.getName().startsWith("java.") || 
						typeClass.getName().startsWith("javax."))
				{
					break;
				}
				typeClass = typeClass.getSuperclass();
			}
			return category;
		}
		return -1;
    }

    
	/**
	 * Rejects platform, XML, commons and vendor packages, plus Struts' own action packages, by
	 * prefix. Action is matched by exact name, but ActionForm is not listed, so ActionForm itself
	 * still reaches classification.
	 */
	public static boolean isIgnorableClass(String name)
	{
		return name.startsWith("java.") || name.startsWith("javax.") ||
			   name.startsWith("org.apache.axis.") || 
			   name.startsWith("org.apache.struts.actions.") || 
			   name.startsWith("org.apache.struts.tiles.actions.") ||
			   name.equals(STRUTS_ACTION_CLASS) ||
			   name.startsWith("org.jdom.") ||
			   name.startsWith("org.w3c.") ||
			   name.startsWith("org.xml.") ||
			   name.startsWith("org.apache.commons.") ||
			   name.startsWith("org.apache.xerces.") ||
			   name.startsWith("com.microsoft.") ||
			   name.startsWith("com.oracle."); 
	}

	/**
	 * Returns early when the source is a file artifact for a different document than the
	 * element's. The bundle stays null when no base name is given; otherwise the module's
	 * localizer maps the base name to a bundle name. The reference is placed in the module of the
	 * element's document.
	 */
	public void addResourceRef(IArtifact src, IArtifactCollectionMgr helper, DocumentElement elem, String attr, String bundleBaseName, String key)
	{
		if(src instanceof IFileArtifact && 
		   !((IFileArtifact)src).getFullPathUrl().equals(elem.getDocument().getDocumentUrl()))
			return;
			
		StrutsPlugin strutsPlugin = (StrutsPlugin)elem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");	
		
		String moduleName = strutsPlugin.getModuleName(elem.getDocument().getDocumentUrl());
		
		String bundle = null;
		if (bundleBaseName != null)
			bundle = ((StrutsLocalizer)strutsPlugin.getLocalizer(moduleName)).getBundleName(bundleBaseName);
		
		WebAppArtifact wa = (WebAppArtifact)helper.getArtifactFileBeignCollected().getRoot();
		StrutsConfigModuleRef moduleRef = StrutsCollectorUtils.getModuleRef(wa, moduleName);	
        ArtifactRef ref = new MessageResourcesArtifactRef(bundle, null, moduleRef);
		helper.addReferencedArtifact(src, ref, true, elem, attr, (byte) 4);
	}
}
