package io.privonor.wave

/**
 * Builds a balanced tree from nodes that are added in order.
 * Added nodes are kept on a stack linked through [NodeTree.Node.parent] and are merged
 * into subtrees whenever enough of them have been added; [freeSlots] leaf slots are left
 * empty so that the result stays balanced.
 */
internal class NodeTreeBuilder {

    /**
     * Only valid after all nodes are added; the finished root must have no parent left on the
     * stack.
     */
    val root: NodeTree.Node
        get() = _root!!.also { check(it.parent == null) }
    private var _root: NodeTree.Node? = null

    private var freeSlots: Int = 0
    private var pendingMerges: Int = 0
    private var counter: Int = 0

    fun reset(size: Int) {
        // Number of empty leaf slots needed to fill the tree to 2^k - 1 positions, e.g. size 5
        // gives 8 - 1 - 5 = 2.
        freeSlots = size.takeHighestOneBit() * 2 - 1 - size
        counter = 0
        pendingMerges = 0
        _root = null
    }

    fun add(node: NodeTree.Node) {
        // Links are cleared so a reused node carries no stale structure.
        node.right = null
        node.parent = null
        node.left = null
        node.height = 1
        // An empty slot counts as a position and raises pendingMerges, which changes how the next
        // merge joins entries.
        if (freeSlots > 0 && (counter and 1) == 0) { // leave a leaf slot empty
            counter++
            freeSlots--
            pendingMerges++
        }
        // The stack is linked through parent; _root is the top entry until building ends.
        node.parent = _root
        _root = node
        counter++
        if (freeSlots > 0 && (counter and 1) == 0) { // leave a leaf slot empty
            counter++
            freeSlots--
            pendingMerges++
        }
        // Merge while the low bits of counter are all ones: mask 4 checks a full 3-slot subtree,
        // mask 8 a 7-slot subtree, and so on.
        var mask = 4
        while (counter and (mask - 1) == mask - 1) {
            when (pendingMerges) {
                0 -> {
                    // join the top three stack entries into one subtree
                    val right = _root!!
                    val center = right.parent!!
                    val left = center.parent!!
                    center.parent = left.parent
                    _root = center
                    center.left = left
                    center.right = right
                    center.height = right.height + 1
                    left.parent = center
                    right.parent = center
                }

                1 -> {
                    // attach the top entry as right child of the entry below it
                    val right = _root!!
                    val center = right.parent!!
                    _root = center
                    center.right = right
                    center.height = right.height + 1
                    right.parent = center
                    pendingMerges = 0
                }

                // Two empty slots mean nothing exists to merge at this level, so only the count is
                // reset.
                2 -> pendingMerges = 0
            }
            mask = mask shl 1
        }
    }
}
