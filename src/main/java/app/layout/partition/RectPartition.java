/*
 * Packs rectangles into a fixed area using a binary tree of free regions. The root covers the
 * whole area, and each successful insert turns a free leaf into the placed rectangle and splits
 * its leftover space into two child regions. insertInto searches depth-first, trying the first
 * child before the second. It returns the placed node with its x, y, width and height, or null
 * when nothing fits.
 */
package app.layout.partition;

public class RectPartition {
    public Node2 root = new Node2();

    public RectPartition(int width, int height) {
        root.x = 0;
        root.y = 0;
        root.width = width;
        root.height = height;
    }

    public Node2 insert(int width, int height) {
        return insertInto(root, width, height);
    }

    public Node2 insertInto(Node2 node, int width, int height) {
        // if this is a leaf node
        if (node.first == null && node.second == null) {
            // too big? then failure
            if (node.width < width || node.height < height) {
                return null;
            }
            // cuts
            int cut1 = node.width - width;
            int cut2 = node.height - height;
            node.first = new Node2();
            node.second = new Node2();
            // The side with less leftover gets the strip bounded by the placed rectangle, and the
            // other strip spans the node's full extent. For example, placing 30x60 in 100x100
            // gives cut1 70 and cut2 40, so first is 30x40 at (0, 60) and second is 70x100 at (30,
            // 0).
            if (cut1 <= cut2) {
                // horizontal cut
                // right-top
                node.first.x = node.x + width;
                node.first.y = node.y;
                node.first.width = cut1;
                node.first.height = height;
                // left-bottom
                node.second.x = node.x;
                node.second.y = node.y + height;
                node.second.width = node.width;
                node.second.height = cut2;
            } else {
                // vertical cut
                // left-bottom
                node.first.x = node.x;
                node.first.y = node.y + height;
                node.first.width = width;
                node.first.height = cut2;
                // right-top
                node.second.x = node.x + width;
                node.second.y = node.y;
                node.second.width = cut1;
                node.second.height = node.height;
            }
            // cut
            node.width = width;
            node.height = height;
            return node;
        }
        else {
            // try the first child
            if (node.first != null) {
                Node2 node2 = insertInto(node.first, width, height);
                if (node2 != null) {
                    return node2;
                }
            }
            // then the second child
            if (node.second != null) {
                Node2 node2 = insertInto(node.second, width, height);
                if (node2 != null) {
                    return node2;
                }
            }
            // give up
            return null;
        }
    }

    public static class Node2 {
        public Node2 first;
        public Node2 second;
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
