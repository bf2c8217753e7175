// Stand-in for Minecraft's Registry: values in registration order, with their ids.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public record class_2378<T>(Map<T, class_2960> ids) implements Iterable<T> {
	public class_2960 method_10221(T value) {
		return this.ids.get(value);
	}

	public int method_10206(T value) {
		return new ArrayList<>(this.ids.keySet()).indexOf(value);
	}

	@Override
	public Iterator<T> iterator() {
		return this.ids.keySet().iterator();
	}
}
