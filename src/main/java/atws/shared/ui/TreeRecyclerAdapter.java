package atws.shared.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A recycler adapter over a two-level tree: top-level nodes whose children show below them while
 * the node is expanded. A click on a top-level row expands or collapses it.
 */
public abstract class TreeRecyclerAdapter extends BaseRecyclerAdapter {

    /** A node of the tree. */
    public interface TreeNode {
        List getChildren();

        int getChildCount();
    }

    private final List<Object> m_rows = new ArrayList<>();
    private final List<Object> m_expanded = new ArrayList<>();
    private List m_tree = new ArrayList();

    /** Shows the tree with all nodes collapsed. */
    public void setTree(List tree) {
        setTree(tree, new int[0]);
    }

    /**
     * Shows the tree with the nodes at the given row positions expanded; the positions count the
     * rows as they will be, top to bottom (a node expanded above adds its children's rows).
     */
    public void setTree(List tree, int... expandedPositions) {
        m_tree = tree == null ? new ArrayList() : tree;
        m_expanded.clear();
        int[] positions = expandedPositions == null ? new int[0] : expandedPositions.clone();
        Arrays.sort(positions);
        int row = 0;
        for (Object node : m_tree) {
            boolean expand = Arrays.binarySearch(positions, row) >= 0 && childCount(node) > 0;
            if (expand) {
                m_expanded.add(node);
                row += childCount(node);
            }
            row++;
        }
        rebuildRows();
    }

    private static int childCount(Object node) {
        return node instanceof TreeNode ? ((TreeNode) node).getChildCount() : 0;
    }

    private void rebuildRows() {
        m_rows.clear();
        for (Object node : m_tree) {
            m_rows.add(node);
            if (m_expanded.contains(node) && node instanceof TreeNode && ((TreeNode) node).getChildren() != null) {
                m_rows.addAll(((TreeNode) node).getChildren());
            }
        }
        notifyDataSetChanged();
    }

    /** The node (top-level or child) shown at the row position. */
    public Object getNode(int position) {
        return m_rows.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    @Override
    public int getItemCount() {
        return m_rows.size();
    }

    public boolean isExpanded(Object node) {
        return m_expanded.contains(node);
    }

    /** The row positions of the expanded top-level nodes. */
    public int[] getExpandedPositions() {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < m_rows.size(); i++) {
            if (m_expanded.contains(m_rows.get(i))) {
                result.add(i);
            }
        }
        int[] positions = new int[result.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = result.get(i);
        }
        return positions;
    }

    /** A click on a top-level node with children expands or collapses it. */
    @Override
    public void onItemClick(int position) {
        Object node = getNode(position);
        if (!m_tree.contains(node) || childCount(node) == 0) {
            return;
        }
        if (!m_expanded.remove(node)) {
            m_expanded.add(node);
        }
        rebuildRows();
    }
}
