package com.m7.wide.struts.project.artifacts;

import com.m7.util.UrlUtil;
import com.m7.wide.doceditor.EditorAction;
import com.m7.wide.doceditor.EditorPane;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/********************************************************************************
 * An action to print out some debugging information for jsp/html pages, namely
 * the information about what actions are referring to this page.
 ********************************************************************************/
public class DebugExternalVarAction extends EditorAction {
   public DebugExternalVarAction( String id, String name )
      {
      super( id, name );
      }

    /**
     * Compute the state of the action, ie the enabled flag.
     *
     * @param pane the editor pane whose document the action will be based off of
     */
    public void computeState( EditorPane pane )
       {
       String docType = pane.getDocument().getMetaData().getDocumentType();
       // The action is enabled only for HTML and JSP documents. Every other document type disables
       // it.
       setEnabled( docType.equals( "text/html" ) || docType.equals( "text/jsp" ) );
       }

    /**
     * Prints to standard output the name of each action artifact that refers to this document's
     * file. Nothing happens when the project has no artifact retriever.
     */
    public void run( EditorPane pane )
       {
       Document doc = pane.getDocument();
       WebProject project = doc.getWebApp().getProject();
       IArtifactRetriever retriever = project.getArtifactRetriever();
       if( retriever != null )
          {
          // The document URL is converted to a local file so that its file artifact can be looked
          // up.
          File docFile = UrlUtil.getUrlFile( doc.getDocumentUrl() );
          try
             {
             IFileArtifact fa = retriever.getFileArtifact( docFile );
             Collection references = retriever.getReferringArtifacts( fa );
             Iterator iter = references.iterator();
             while( iter.hasNext() )
                {
                LocatedReference ref = (LocatedReference) iter.next();
                IArtifact ia = ref.getArtifact();
                // References from other artifact types are ignored.
                if( ia.getTypeID().equals( ActionArtifact.TYPE_ID ) )
                   {
                   System.out.println( ia.getName() + " refers to this page" );
                   }
                }
             }
          catch( ArtifactException e )
             {
             // Artifact lookup errors are printed, and the run ends without output for this page.
             e.printStackTrace();
             }
          }
       }
   }
