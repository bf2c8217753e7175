// Stand-in for Minecraft's PoolElementStructurePiece: a jigsaw piece with its junctions.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3790 extends class_3443 {
	private final List<class_3780> junctions = new ArrayList<>();

	public class_3790(class_3341 box, class_3780 junction) {
		super(box);
		this.junctions.add(junction);
	}

	public List<class_3780> method_16645() {
		return this.junctions;
	}
}
