// Stand-in for Minecraft's HolderSet.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public record class_6885<T>(List<class_6880<T>> holders) implements Iterable<class_6880<T>> {
	public boolean method_40241(class_6880<T> entry) {
		return this.holders.contains(entry);
	}

	@Override
	public Iterator<class_6880<T>> iterator() {
		return this.holders.iterator();
	}
}
