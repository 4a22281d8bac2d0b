package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.project.artifact.ArtifactItem;
import com.m7.wide.project.artifact.action.ArtifactAction;
import com.m7.wide.struts.StrutsConfigFileSelector;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;

import java.net.URL;

/**
 * This is the super class of all actions that are added to struts
 * artifacts on the Struts Explorer view.
 * they are of the form "New ActionMapping, New Validator etc'
 */
public class StrutsArtifactAction extends ArtifactAction
    {
//      - M E M B E R S : -------------------------------------------------------------

        // The document Type determines which configuration file the XML tag
        // should be added to. could be struts-config, validation-config etc'
        String  mDocType;
        // The Tag name determine which xml tag should be added to the
        // configuration file
        String  mTagName; // "action", "validator" etc'
        // These Artifact types are used to determine if the menu option
        // is enabled or not depending on which element the user select in the
        // view
        String 	mArtifactType;
        // where to add the new tag
        String  mParentTagPath;

//      - C O N S T R U C T O R S: ------------------------------------------------
        public StrutsArtifactAction(String id,
                                    String name,
                                    String docType,
                                    String tagName,
                                    String parentTagPath,
                                    String artifactType)
        {
            super(id, name);
            mDocType = docType;
            mTagName = tagName;
            mArtifactType = artifactType;
            mParentTagPath = parentTagPath;
        } // end constructor

//      - I N T E F A C E   I M P L E M E N T A T I O N ------------------------
        
        public void run(ArtifactItem[] items)
            {
                // The selection is checked again here; an invalid selection inserts nothing.
                if (!canRun(items))
                    {
                        return;
                    } // if

                // For a plain artifact selection, the module is the first artifact's owner.
                StrutsConfigModuleArtifact module = getModule(items);
                if (module == null)
                    {
                        return;
                    } // if
                
                // build the StrutsConfigFileSelector
                // from the module's WebApp and name
                StrutsConfigFileSelector fileSelector =
                    new StrutsConfigFileSelector(module.getWebApp(),
                                                 module.getName());

                // try to get the struts, tiles or validation url
                URL url = getDocUrl(fileSelector, mDocType);
                
                // The URL is null when the selector has no file for this document type, or the
                // type is unrecognised; then nothing is inserted.
                if (url != null)
                    {
                        // Insert the new tag into the configuration document
                        XmlTagInserter inserter =
                            new XmlTagInserter(url,
                                               module.getWebApp(),
                                               mTagName,
                                               mParentTagPath);
                        inserter.insert();
                    } // if
            } // end run

        // Util method to get the right doc URL, based on the doc type
        // specified for this menu item.
        private URL getDocUrl(StrutsConfigFileSelector fileSelector, String docType)
            {
                // docType must be one of these three literals; anything else gives null.
                if (docType.equals("text/xml/struts-config")) 
                    return fileSelector.getStrutsConfigUrl();
                else if (docType.equals("text/xml/tiles-config"))
                    return fileSelector.getTilesConfigUrl();
                else if (docType.equals("text/xml/validation-config"))
                    return fileSelector.getValidationConfigUrl(
                              mArtifactType.equals("validationForm"));
                else
                    return null;
            } // end getDocUrl

        /**
         * True for exactly one selected category whose type matches this action and whose owner is
         * a struts module.
         */
        private boolean isCategorySelected(ArtifactItem[] items)
            {
                if (items.length != 1)
                    {
                        return false;
                    }

                return    items[0].isCategory()
                          && items[0].getCategory().getTypeId().equals(mArtifactType)
                          && items[0].getCategoryOwner().getTypeID().equals("struts-module");
            } // end isCategorySelected

        /**
         * True for exactly one selected struts module artifact.
         */
        private boolean isModule(ArtifactItem[] items)
            {
                if (items.length != 1)
                    {
                        return false;
                    }
                
                return items[0].isArtifact()
                       && items[0].getArtifact().getTypeID().equals("struts-module");
            } // end isModule

//        - Is all the selected artifacts of the same type ?
        private  boolean isSameType(ArtifactItem[] items, String artifactType)
            {
                // An empty selection never matches. Every item must be an artifact of this
                // action's type.
                if (items.length == 0)
                    {
                        return false;
                    }

                for (int i = 0; i < items.length; i++)
                    {
                        if (!items[i].isArtifact() 
                                || !items[i].getArtifact().getTypeID().equals(mArtifactType))
                            {
                                return false;
                            }
                    }
                return true;
            } // end isSameType

        /**
         * Assumes canRun passed. With artifacts from several modules, the first item's owner wins.
         */
        private StrutsConfigModuleArtifact getModule(ArtifactItem[] items)
            {
                if (isModule(items))
                    {
                        return (StrutsConfigModuleArtifact)items[0].getArtifact();
                    }
                else if (isCategorySelected(items))
                    {
                        return (StrutsConfigModuleArtifact)
                                 items[0].getCategoryOwner();
                    }
                else
                    {
                        // Otherwise use the owner of the first selected artifact
                        return (StrutsConfigModuleArtifact)
                                items[0].getArtifact().getOwner();
                    }
        } // end getModule()

        /**
         * An empty selection never enables the action.
         */
        private boolean canRun(ArtifactItem[] items)
            {
                return    items.length > 0
                          && (   isCategorySelected(items)
                                 || isModule(items)
                                 || isSameType(items, mArtifactType));
            } // end canRun

        public void computeState(ArtifactItem[] items)
        {
            // Enabled exactly when run would get past its own canRun check.
            setEnabled(canRun(items));
        }
    } // end StrutsArtifactAction class
