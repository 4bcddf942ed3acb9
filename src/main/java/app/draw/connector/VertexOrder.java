package app.draw.connector;

import java.util.Comparator;

// Orders events by x, then by y
final class VertexOrder implements Comparator<EventQueue.Event> {
	@Override
	public int compare(EventQueue.Event p1, EventQueue.Event p2) {
		if(p1.x-p2.x > 0.0f) return 1;
		if(p1.x-p2.x < 0.0f) return -2;
		if(p1.y-p2.y > 0.0f) return 1;
		if(p1.y-p2.y < 0.0f) return -2;
		return 0;
	}
}
