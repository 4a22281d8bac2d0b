package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.tiles.PutElem;

/**
 * Represents a put element inside a tiles:insert element.
 */
public class InsertPutElem extends PutElem
{
	public InsertPutElem(Document doc)
	{
		super(doc);
	}
	
	public boolean reparseOnModify()
	{
		// Every edit of this element causes a reparse.
		return true;
	}

   /**
	* Used to see if a put with definition refers to a tile
	*/
	public void collectArtifacts(IArtifactCollectionMgr mgr)
	{
		super.collectArtifacts(mgr);
		// The two-argument PutElem variant runs against the file currently being collected.
		collectArtifacts(mgr, mgr.getArtifactFileBeignCollected());
	}
}
