/*
 * Diagram node for a Tiles artifact whose context menu puts a view-tile action at the top, ahead
 * of the entries inherited from the superclass.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.config.ViewTileArtifactAction;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class TileArtifactNode extends StrutsArtifactWithReferencesNode {

	public TileArtifactNode(DiagramView view, DiagramNodeContext dnContext, TileArtifact artifact) {
		super(view, dnContext, artifact);
	}

	public TileArtifactNode(DiagramView view, DiagramNodeContext dnContext, LocatedReference artifactRef) {
		super(view, dnContext, artifactRef);
	}
	
	
	public TileArtifact getTileArtifact() {
		return (TileArtifact)getObject();
	}

	
	public JPopupMenu getMenu() {
		JPopupMenu menu = super.getMenu();
		if(menu.getComponentCount() > 0) {
			// The separator is inserted at index 0 and then pushed down by the action. It
			// therefore ends up between the new action and the inherited items, and an empty
			// inherited menu gets no separator.
			menu.insert(new JPopupMenu.Separator(), 0);
		}		
		Action viewTileAction = new ViewTileArtifactAction(getTileArtifact());
		menu.insert(viewTileAction, 0);
		return menu;
	}
}
