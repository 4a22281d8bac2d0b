// Stand-in for the host IDE framework: a diagram node for an artifact of the project's artifact index.
package com.m7.wide.jstudio.diagram;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import com.m7.wide.Location;
import com.m7.wide.WideEnv;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.jstudio.appexplorer.ArtifactController;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;

/**
 * A node for an IArtifact, made from the artifact or from a LocatedReference to it (the node's
 * object is the artifact either way). Its references and referrers come from the artifact
 * index, as LocatedReferences; its children are the artifacts it owns, except for a collapsed
 * node, which has none. Opening it opens the artifact's definition.
 */
public class ArtifactNode extends DiagramNode {
	private LocatedReference mReference;

	public ArtifactNode(DiagramView view, DiagramNodeContext context, IArtifact artifact) {
		super(view, context, artifact);
	}

	public ArtifactNode(DiagramView view, DiagramNodeContext context, LocatedReference artifactRef) {
		super(view, context, artifactRef != null ? artifactRef.getArtifact() : null);
		mReference = artifactRef;
	}

	public IArtifact getArtifact() {
		return (IArtifact) getObject();
	}

	/** The reference the node was made from, or null. */
	public LocatedReference getLocatedReference() {
		return mReference;
	}

	protected String getDisplayName() {
		IArtifact artifact = getArtifact();
		return artifact == null ? "" : artifact.getDisplayName();
	}

	/** The artifact's type label and name, and whether it is missing. */
	protected String getDescription() {
		IArtifact artifact = getArtifact();
		if (artifact == null) return "";
		ArtifactDefinition def = artifact.getArtifactDefinition();
		String label = def != null && def.getLabel() != null ? def.getLabel() : artifact.getTypeID();
		return label + ": " + getDisplayName() + (artifact.isMissing() ? " (missing)" : "");
	}

	/** The icon of the artifact's type. */
	protected Image getImage() {
		IArtifact artifact = getArtifact();
		ArtifactDefinition def = artifact == null ? null : artifact.getArtifactDefinition();
		URL icon = def == null ? null : def.getIcon();
		return icon == null ? null : ImageCache.getImage(def, icon, true);
	}

	protected boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	/** The artifacts the artifact owns, by display name; none for a collapsed node. */
	public Collection getChildren() {
		if (getNodeType() == NODE_TYPE_COLLAPSED) return new ArrayList();
		return DiagramUtil.sortByDisplayName(ArtifactController.getArtifactController().getDefinedArtifacts(getArtifact()),
			new DiagramUtil.DisplayNameComparator());
	}

	/** What the artifact refers to: LocatedReferences from the index (a new list). */
	public Collection getReferences() {
		return ArtifactController.getArtifactController().getArtifactReferences(getArtifact());
	}

	/** What refers to the artifact: LocatedReferences from the index (a new list). */
	protected Collection getReferrers() {
		return ArtifactController.getArtifactController().getArtifactReferers(getArtifact());
	}

	/** Opens the artifact's definition, when it has a place. */
	public void open() {
		IArtifact artifact = getArtifact();
		Location location = artifact == null ? null : artifact.getLocation();
		if (location != null && location.getUrl() != null) WideEnv.getEnv().openEditor(location);
	}

	/** The actions, then an item that opens the artifact's definition when it has one. */
	public JPopupMenu getMenu() {
		JPopupMenu menu = super.getMenu();
		IArtifact artifact = getArtifact();
		if (artifact != null && artifact.getLocation() != null) {
			if (menu.getComponentCount() > 0) menu.addSeparator();
			menu.add(new AbstractAction("Open Definition") {
				public void actionPerformed(ActionEvent e) {
					open();
				}
			});
		}
		return menu;
	}
}
