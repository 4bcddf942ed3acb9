package app.draw.connector;

import app.render.ColorScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Triangulates a fill made of several rings: each ring after the first either lies inside the
 * current outer ring (a hole) or starts a new outer ring. Holes are joined to their outer ring by
 * a bridge edge pair, then the joined polygon is cut into ears.
 */
public class FillTriangulator {
  private static final float EPSILON = 1e-5f;

  /**
   * @param xy x, y pairs of all rings one after the other; a ring may repeat its first point at its end
   * @param ringStarts point index where each ring after the first begins, ascending
   * @param ringIsInside per entry of ringStarts: true when that ring is a hole of the current outer ring
   * @return vertices = xy, indices = triangles into xy (vertexLength = xy.length)
   */
  public static ColorScheme triangulate(float[] xy, int[] ringStarts, boolean[] ringIsInside) {
    // A trailing odd float is ignored.
    int pointCount = xy.length / 2;
    List<List<Integer>> rings = new ArrayList<>();
    List<Boolean> inside = new ArrayList<>();
    int start = 0;
    for (int r = 0; r <= ringStarts.length; r++) {
      // Clamped so a start past the data gives an empty ring. For example, 10 points with
      // ringStarts {4, 12} give rings 0-3, 4-9 and one empty ring.
      int end = r < ringStarts.length ? Math.min(ringStarts[r], pointCount) : pointCount;
      rings.add(ring(xy, start, end));
      // The first ring is always outer.
      inside.add(r == 0 ? false : ringIsInside[r - 1]);
      start = end;
    }

    ArrayList<Short> triangles = new ArrayList<>();
    int r = 0;
    while (r < rings.size()) {
      List<Integer> outer = rings.get(r);
      List<List<Integer>> holes = new ArrayList<>();
      int next = r + 1;
      // Holes are the inside rings that directly follow their outer ring.
      while (next < rings.size() && inside.get(next)) {
        holes.add(rings.get(next));
        next++;
      }
      // With fewer than 3 points, the outer ring and all its holes add no triangles.
      if (outer.size() >= 3) {
        // The outer ring is counter-clockwise and holes are clockwise, so the bridged polygon
        // keeps one winding for clipEars.
        orient(xy, outer, true);
        for (List<Integer> hole : holes) {
          if (hole.size() >= 3) {
            orient(xy, hole, false);
            // Each bridge returns a new polygon, and later holes join that one.
            outer = bridge(xy, outer, hole, holes);
          }
        }
        clipEars(xy, outer, triangles);
      }
      r = next;
    }

    ColorScheme mesh = new ColorScheme();
    // This is the same array as xy; bridging repeats point indices and adds no new points.
    mesh.vertices = xy;
    mesh.vertexLength = xy.length;
    mesh.vertexCount = pointCount;
    mesh.indices = new short[triangles.size()];
    for (int i = 0; i < mesh.indices.length; i++) mesh.indices[i] = triangles.get(i);
    mesh.indexCount = mesh.indices.length;
    return mesh;
  }

  /** Point indices start..end-1, without a closing point that repeats the first. */
  private static List<Integer> ring(float[] xy, int start, int end) {
    List<Integer> ring = new ArrayList<>();
    for (int i = start; i < end; i++) ring.add(i);
    while (ring.size() > 1 && same(xy, ring.get(0), ring.get(ring.size() - 1))) ring.remove(ring.size() - 1);
    return ring;
  }

  private static float area(float[] xy, List<Integer> ring) {
    float sum = 0;
    for (int i = 0, n = ring.size(); i < n; i++) {
      int a = ring.get(i) * 2, b = ring.get((i + 1) % n) * 2;
      // Shoelace sum. For example, the unit square (0,0), (1,0), (1,1), (0,1) gives +1, which is
      // counter-clockwise.
      sum += xy[a] * xy[b + 1] - xy[b] * xy[a + 1];
    }
    return sum / 2;
  }

  /** Counter-clockwise (positive area) when ccw, else clockwise. */
  private static void orient(float[] xy, List<Integer> ring, boolean ccw) {
    if ((area(xy, ring) > 0) != ccw) java.util.Collections.reverse(ring);
  }

  /**
   * Joins the hole to the polygon at the nearest polygon vertex whose connecting segment crosses no
   * edge of the polygon or of any hole.
   */
  private static List<Integer> bridge(float[] xy, List<Integer> polygon, List<Integer> hole, List<List<Integer>> holes) {
    int bestHole = -1, bestPoly = -1;
    float bestDistance = Float.MAX_VALUE;
    for (int h = 0; h < hole.size(); h++) {
      for (int p = 0; p < polygon.size(); p++) {
        int m = hole.get(h), v = polygon.get(p);
        float dx = xy[v * 2] - xy[m * 2], dy = xy[v * 2 + 1] - xy[m * 2 + 1];
        float d = dx * dx + dy * dy;
        // Checked before the crossing tests, which walk every edge.
        if (d >= bestDistance) continue;
        if (crossesAny(xy, m, v, polygon) || crossesAnyHole(xy, m, v, holes)) continue;
        bestDistance = d;
        bestHole = h;
        bestPoly = p;
      }
    }
    // If no vertex is reachable, the hole is not cut out.
    if (bestPoly < 0) return polygon;
    List<Integer> merged = new ArrayList<>(polygon.subList(0, bestPoly + 1));
    // The <= walks the whole hole and back to its first vertex, then the polygon vertex repeats.
    // For example, polygon [0,1,2,3], hole [4,5,6], p=1, h=0 gives [0,1,4,5,6,4,1,2,3].
    for (int i = 0; i <= hole.size(); i++) merged.add(hole.get((bestHole + i) % hole.size()));
    merged.add(polygon.get(bestPoly));
    merged.addAll(polygon.subList(bestPoly + 1, polygon.size()));
    return merged;
  }

  private static boolean crossesAnyHole(float[] xy, int a, int b, List<List<Integer>> holes) {
    for (List<Integer> ring : holes) {
      if (crossesAny(xy, a, b, ring)) return true;
    }
    return false;
  }

  /** True when segment a-b properly crosses an edge of the ring (shared end points do not count). */
  private static boolean crossesAny(float[] xy, int a, int b, List<Integer> ring) {
    for (int i = 0, n = ring.size(); i < n; i++) {
      int c = ring.get(i), d = ring.get((i + 1) % n);
      // Edges touching either end are skipped, so a bridge may meet earlier bridge duplicates.
      if (same(xy, a, c) || same(xy, a, d) || same(xy, b, c) || same(xy, b, d)) continue;
      if (segmentsIntersect(xy, a, b, c, d)) return true;
    }
    return false;
  }

  private static boolean segmentsIntersect(float[] xy, int a, int b, int c, int d) {
    float d1 = cross(xy, c, d, a), d2 = cross(xy, c, d, b);
    float d3 = cross(xy, a, b, c), d4 = cross(xy, a, b, d);
    // Touching or near-collinear cases within EPSILON do not count as crossings.
    return ((d1 > 0) != (d2 > 0)) && ((d3 > 0) != (d4 > 0))
        && Math.abs(d1) > EPSILON && Math.abs(d2) > EPSILON && Math.abs(d3) > EPSILON && Math.abs(d4) > EPSILON;
  }

  /** Cuts ears off a counter-clockwise polygon (bridge vertices may repeat). */
  private static void clipEars(float[] xy, List<Integer> polygon, List<Short> out) {
    List<Integer> poly = new ArrayList<>(polygon);
    int i = 0, stalled = 0;
    // stalled ends the loop after a full lap with no ear and no dropped vertex, instead of looping
    // forever.
    while (poly.size() > 3 && stalled <= poly.size()) {
      int n = poly.size();
      int a = poly.get((i + n - 1) % n), b = poly.get(i % n), c = poly.get((i + 1) % n);
      if (isEar(xy, a, b, c, poly)) {
        out.add((short) a);
        out.add((short) b);
        out.add((short) c);
        poly.remove(i % n);
        // This equals i % (n - 1), so the next check is at the vertex that followed the removed
        // one.
        i = (i + n - 1) % (n - 1);
        stalled = 0;
      } else if (Math.abs(cross(xy, a, b, c)) <= EPSILON && !same(xy, a, c)) {
        // A straight-through vertex adds no area: drop it.
        poly.remove(i % n);
        i = i % (n - 1);
        stalled = 0;
      } else {
        i = (i + 1) % n;
        stalled++;
      }
    }
    // The last three are added only when they turn left; a flat or reversed remainder adds
    // nothing.
    if (poly.size() == 3 && cross(xy, poly.get(0), poly.get(1), poly.get(2)) > EPSILON) {
      out.add((short) (int) poly.get(0));
      out.add((short) (int) poly.get(1));
      out.add((short) (int) poly.get(2));
    }
  }

  private static boolean isEar(float[] xy, int a, int b, int c, List<Integer> poly) {
    // Reflex and flat corners are never ears.
    if (cross(xy, a, b, c) <= EPSILON) return false;
    for (int p : poly) {
      // Points at a corner's position, bridge duplicates included, do not block it.
      if (same(xy, p, a) || same(xy, p, b) || same(xy, p, c)) continue;
      // Because of >= 0, a point on an edge also blocks the ear.
      if (cross(xy, a, b, p) >= 0 && cross(xy, b, c, p) >= 0 && cross(xy, c, a, p) >= 0) return false;
    }
    return true;
  }

  /** z of (q - p) x (r - q): positive for a left (counter-clockwise) turn p, q, r. */
  private static float cross(float[] xy, int p, int q, int r) {
    return (xy[q * 2] - xy[p * 2]) * (xy[r * 2 + 1] - xy[q * 2 + 1])
        - (xy[q * 2 + 1] - xy[p * 2 + 1]) * (xy[r * 2] - xy[q * 2]);
  }

  private static boolean same(float[] xy, int p, int q) {
    // Compares positions within EPSILON, not indices.
    return Math.abs(xy[p * 2] - xy[q * 2]) < EPSILON && Math.abs(xy[p * 2 + 1] - xy[q * 2 + 1]) < EPSILON;
  }
}
