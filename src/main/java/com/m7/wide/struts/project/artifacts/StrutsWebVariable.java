/*
 * Represents one named web variable gathered from one or more project artifacts, with a scope
 * (application, page, session or request) taken from the artifact's kind. The constructor stores
 * the first artifact and resolves its type: when the artifact belongs to an action and that
 * module's compound Struts config holds a dynamic form bean of the same name, the type is built
 * from that bean and the bean's config URL is kept. Otherwise the web app resolves the artifact's
 * declared type. Later artifacts of the same name join through addWebVarArtifact. Definition
 * markers are built from the collected artifacts on first request and then cached;
 * getTypesDefinedIn and getFilesDefinedIn read attributes from them, and checkTypeChange rebuilds
 * the dynaform type when its config document changes.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.util.ObjectUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.Marker;
import com.m7.wide.project.artifact.WebVariableArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.DynaFormBeanType;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.WebApp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrutsWebVariable extends ExternalVariable
    {
        /**
         * Every artifact that defines this variable, in the order added; the constructor adds the
         * first and addWebVarArtifact adds the rest.
         */
        private ArrayList mArtifactList;
        /**
         * Markers built lazily by getDefinitionMarkers; null until its first call, then reused on
         * every later call.
         */
        private ArrayList mLocations;
        /**
         * Set only by initVarType; checkTypeChange does nothing unless this is true.
         */
        private boolean mIsDynaForm;
        /**
         * Set whenever the owning module's compound config exists, even if the bean turns out not
         * to be a dynaform; otherwise stays null.
         */
        private String mBeanName;
        private String mModuleName;
        /**
         * URL of the document that declared the dynaform bean; checkTypeChange compares change
         * notifications against it.
         */
        private URL mDocUrl;
        /**
         * Kept so that checkTypeChange can reach the Struts plugin after construction.
         */
        private WebApp mWebApp;

        public StrutsWebVariable(WebVariableArtifact varArtifact, WebApp webApp)
            {
                // Scope comes from the artifact kind through convert, so a "session-var" artifact
                // gets SESSION.
                super(varArtifact.getName(), null, convert(varArtifact.getVarKind()));

                mArtifactList = new ArrayList();
                mWebApp = webApp;
                mArtifactList.add(varArtifact);
                // Besides returning the type, initVarType fills mModuleName, mBeanName,
                // mIsDynaForm and mDocUrl, which checkTypeChange relies on later.
                DataType varType = initVarType(varArtifact, webApp);
                setType(varType);
            } // end constructor

        /***
         * If the variable refers to a dynamic Struts action form, 
         * it doesn't have a type decl in the artifact. Instead set the type
         * to the dynaform's structure defined in the struts-config
         */
        private DataType initVarType(WebVariableArtifact varArtifact, WebApp webApp)
            {
                // Only action-owned variables are checked against form beans; the action's owner
                // is cast to a module artifact, so any other owner throws ClassCastException.
                if (varArtifact.getOwner() instanceof ActionArtifact)
                    {
                        ActionArtifact actionArtifact = (ActionArtifact) varArtifact.getOwner();
                        String moduleName = ((StrutsConfigModuleArtifact)actionArtifact.getOwner()).getName();
                        StrutsPlugin plugin = (StrutsPlugin)webApp.getPlugin("com.m7.webapp.plugin.struts");
                        CompoundStrutsConfigDoc compoundDoc = plugin.getCompoundStrutsConfig(moduleName);
                        if (compoundDoc != null)
                            {
                                String beanName = varArtifact.getName();
                                mModuleName = moduleName;
                                mBeanName = beanName;
                                // The bean is found by the variable's own name, so a variable
                                // named loginForm matches the form-bean named loginForm in the
                                // merged config.
                                FormBeanElem formBean = (FormBeanElem)compoundDoc.getFormBeanMap().get(beanName);
                                if (formBean != null && formBean.isDynaForm())
                                    {
                                        mIsDynaForm = true;
                                        // This is the URL of the single document that declared the
                                        // bean, not of the compound view over all of the module's
                                        // documents.
                                        mDocUrl = formBean.getDocument().getDocumentUrl();
                                        return new DynaFormBeanType(formBean, webApp);
                                    } // end if formbean exists
                            } // end if compoundDoc exists
                    } // end if owner is an action
                // Reached for non-action owners, a missing compound config, an unknown bean name
                // or a non-dynamic bean.
                return webApp.getDataType(varArtifact.getVarType(), 
                        null);
            }

        protected void addWebVarArtifact(WebVariableArtifact varArtifact)
            {
                // Callers must add only artifacts with this variable's name and scope; the checks
                // run only when assertions are enabled.
                assert varArtifact.getName().equals(getName());
                assert convert(varArtifact.getTypeID()) == getScope();
                mArtifactList.add(varArtifact);
            } // end add WebVariableArtifact

        public Marker[] getDefinitionMarkers()
            {
                // The first call walks every collected artifact; later calls return the cached
                // list unchanged.
                if (mLocations == null)
                    {
                        Iterator iter = mArtifactList.iterator();
                        mLocations = new ArrayList();
                        while (iter.hasNext())
                            {
                                WebVariableArtifact var = (WebVariableArtifact) iter.next();
                                addLocation(mLocations, var);
                            }
                    }
                
                // toArray fills the exactly sized array and returns it, so an empty list yields a
                // zero-length array.
                Marker[] resultArray = new Marker[mLocations.size()];
                return (Marker[]) mLocations.toArray(resultArray);
            } // end getDefinitionMarkers
            
        public List getTypesDefinedIn()
            {
                // Collects each marker's java.class attribute, skipping markers without one, so
                // the result may be shorter than the marker count or empty.
                Marker[] markers = getDefinitionMarkers();
                List result = new ArrayList();
                
                if ((markers != null) && (markers.length > 0))
                    {
                        for (int i = 0; i < markers.length; i++)
                            {
                                Marker m = markers[i];
                                String type = m.getAttributeValue("java.class");
                                if (type != null)
                                    {
                                        result.add(type);
                                    } // if
                            } // for                        
                    } // if
                return result;
            } // getTypesDefinedIn        

        public List getFilesDefinedIn()
            {
                Marker[] markers = getDefinitionMarkers();
                List result = new ArrayList();
                
                if ((markers != null) && (markers.length > 0))
                    {
                        for (int i = 0; i < markers.length; i++)
                            {
                                Marker m = markers[i];
                                // Each location.url attribute is parsed into a URL; a malformed
                                // one is logged and skipped so the remaining files are still
                                // returned.
                                String url = m.getAttributeValue("location.url");
                                if (url != null)
                                    {
                                        try
                                            {
                                                result.add(new URL(url));                                            
                                            } // try
                                        catch (MalformedURLException e)
                                            {
                                                LogMgr.getUnhandledExceptionLogger().error("getFilesDefinedIn", e);                                                    
                                            } // catch malformed exception
                                    } // if
                             } // for                        
                    } // if
                return result;
            } // getFilesDefinedIn                

        private void addLocation(List locations, WebVariableArtifact webVar)
            {
                Iterator iter = webVar.getLocations().iterator();

                while (iter.hasNext())
                    {
                        WebVariableArtifact.DefinitionLocation loc = (WebVariableArtifact.DefinitionLocation) iter.next();

                        // Locations already represented are skipped, so two artifacts defining the
                        // variable in the same class and method yield one marker.
                        if (hasLocation(locations, loc))
                            {
                                continue;
                            }

                        // The app type comes from the project's first web app; a null marker adds
                        // nothing.
                        Marker marker = webVar.getMarker(loc, webVar.getProject().getWebApp(0).getMetaData().getAppType());

                        if (marker != null)
                            {
                                locations.add(marker);
                            }
                    }
            }

        private boolean hasLocation(List locations, WebVariableArtifact.DefinitionLocation loc)
            {
                Iterator iter = locations.iterator();

                while (iter.hasNext())
                    {
                        Marker marker = (Marker) iter.next();

                        // Matches when the location's type-or-file name equals the marker's
                        // java.class and its method name equals java.method, for example
                        // LoginAction and execute against a marker carrying those two values.
                        if (   ObjectUtil.equalObjects(loc.mTypeOrFileName, marker.getAttributeValue("java.class"))
                            && ObjectUtil.equalObjects(loc.mMethodName, marker.getAttributeValue("java.method"))
                           )
                            {
                                return true;
                            }
                    }
                return false;
            }

        /***
         * If this is an observed dynaform bean variable, and we are notified
         * that the corresponding struts-config has changed - update the internal type
         * of this variable to match any changes in the struts-config file
         */
        public boolean checkTypeChange(URL url)
            {
                // Notifications for any other URL return false and leave the type untouched.
                if ((mIsDynaForm) && (mDocUrl != null) && (mDocUrl.equals(url)))
                    {
                        StrutsPlugin plugin = (StrutsPlugin)mWebApp.getPlugin("com.m7.webapp.plugin.struts");
                        CompoundStrutsConfigDoc compoundDoc = plugin.getCompoundStrutsConfig(mModuleName);
                        if (compoundDoc != null)
                            {
                                // The bean is looked up again by the stored module and bean names,
                                // so edited fields in the config show up in the rebuilt type.
                                FormBeanElem formBean = (FormBeanElem)compoundDoc.getFormBeanMap().get(mBeanName);
                                if (formBean != null)
                                    {
                                        setType(new DynaFormBeanType(formBean, mWebApp));
                                        return true;
                                    } // if
                            } // if
                        // When the config or bean is gone, the current type is marked unknown
                        // rather than replaced; true is still returned because the document was
                        // this variable's own, and mIsDynaForm stays set, so later notifications
                        // try again.
                        this.getType().setUnknown();
                        return true;
                    } // if
                else
                    {
                        return false;
                    } // else
            } // end checkTypeChange
            
        // Maps an artifact variable kind to its scope value
        private static int convert(String varType)
            {
                // Any other kind fails the assertion, or yields 0 when assertions are off. A null
                // kind throws NullPointerException.
                if (varType.equals("app-var"))
                    {
                        return APPLICATION;
                    }
                else if (varType.equals("page-var"))
                    {
                        return PAGE;
                    }
                else if (varType.equals("session-var"))
                    {
                        return SESSION;
                    }
                else if (varType.equals("request-var"))
                    {
                        return REQUEST;
                    }

                assert false;
                return 0;
            }
        
        /**
         * Null unless the variable is owned by an action whose module has a compound Struts
         * config.
         */
        public String getBeanName()
            {
                return mBeanName;    
            } // end getBeanName
        
        public String getModuleName()
            {
                return mModuleName;
            } // end getModuleName
    } // end StrutsWebVariable class
