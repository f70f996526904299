/*
 * Queues invalidation requests as parallel node and key vectors: one pair for anchor nodes and one
 * for owner layout nodes. Only a single flush is posted to the Owner, however many requests arrive
 * before it runs. The flush walks the subtree below each attached anchor, or below each attached
 * layout node's head, and gathers the keyed observer nodes that read the key into one HashSet. It
 * then clears the queues and calls onInvalidated on every collected node. Requests whose node has
 * become detached are dropped.
 */
package ui.invalidation

import androidx.compose.ui.Modifier
import ui.collection.MutableVector
import ui.node.DelegatingNode
import ui.node.KeyedNode
import ui.node.LayoutNodeRef
import ui.node.NodeChainUtils
import ui.node.NodeKind
import ui.node.Owner

/**
 * Queues node invalidations and flushes them in one batch, so a node that is reached
 * several times is notified only once.
 */
class NodeInvalidator(private val owner: Owner) {
    /**
     * pendingNodes and pendingKeys stay index-aligned: entry i of one pairs with entry i of the
     * other, and flush reads them together. The same holds for the two owner vectors.
     */
    private val pendingNodes = MutableVector<KeyedNode>(arrayOfNulls(16), 0)
    private val pendingKeys = MutableVector<InvalidationKey>(arrayOfNulls(16), 0)
    private val pendingOwnerNodes = MutableVector<LayoutNodeRef>(arrayOfNulls(16), 0)
    private val pendingOwnerKeys = MutableVector<InvalidationKey>(arrayOfNulls(16), 0)
    /**
     * True from posting a flush until that flush starts, so repeated enqueues post only one
     * callback.
     */
    private var scheduled = false

    fun enqueueInvalidatedNode(node: KeyedNode, key: InvalidationKey) {
        pendingNodes.add(node)
        pendingKeys.add(key)
        scheduleFlush()
    }

    fun enqueueOwnerNode(ownerNode: KeyedNode, key: InvalidationKey) {
        // The owner is stored as a LayoutNodeRef. During flush, the walk starts from its layout
        // node's head.
        pendingOwnerNodes.add(NodeChainUtils.toRef(ownerNode))
        pendingOwnerKeys.add(key)
        scheduleFlush()
    }

    /**
     * Shares the queue of enqueueInvalidatedNode, so both feed the same anchor walk.
     */
    fun enqueueNode(node: KeyedNode, key: InvalidationKey) {
        pendingNodes.add(node)
        pendingKeys.add(key)
        scheduleFlush()
    }

    fun scheduleFlush() {
        if (!scheduled) {
            scheduled = true
            owner.post { flush() }
        }
    }

    /**
     * Runs all pending invalidations right away.
     */
    fun flush() {
        // Cleared first, so enqueues made during the onInvalidated callbacks schedule a new flush
        // rather than being lost.
        scheduled = false
        val tail = run {
            // A set, so a node matched by several requests, such as two queued keys it both reads,
            // is notified once.
            val targets = HashSet<KeyedNode>()
            val ownerCount = pendingOwnerNodes.size
            val ownerTargets = pendingOwnerNodes.content
            var index = 0
            while (index < ownerCount) {
                val ref = ownerTargets[index] as LayoutNodeRef
                val key = pendingOwnerKeys.content[index] as InvalidationKey
                val layoutNode = ref.layoutNode
                // Detached heads are skipped, because visitMatchingNodes fails on unattached
                // nodes.
                if (layoutNode.head.isAttached) {
                    visitMatchingNodes(layoutNode.head, key, targets)
                }
                index++
            }
            // The queues are emptied before any onInvalidated runs, so callbacks never see entries
            // from this batch.
            pendingOwnerNodes.clear()
            pendingOwnerKeys.clear()

            val nodeCount = pendingNodes.size
            val nodeTargets = pendingNodes.content
            index = 0
            while (index < nodeCount) {
                val anchor = nodeTargets[index] as KeyedNode
                val key = pendingKeys.content[index] as InvalidationKey
                if (anchor.isAttached) {
                    visitMatchingNodes(anchor, key, targets)
                }
                index++
            }
            pendingNodes.clear()
            pendingKeys.clear()
            targets
        }
        // Notification order follows HashSet iteration, not queue order.
        tail.forEach { it.onInvalidated() }
    }

    /**
     * Walks the subtree below [anchor] and collects the observer nodes that read [key].
     * A subtree is skipped once a traversable node in it provides [key] itself.
     */
    private fun visitMatchingNodes(
        anchor: Modifier.Node,
        key: InvalidationKey,
        target: MutableSet<KeyedNode>,
    ) {
        // Only nodes whose kind bits meet this mask are examined. Chains whose
        // aggregateChildKindSet lacks the bits are skipped entirely.
        val mask = NodeKind.mask(32)
        // Throws IllegalStateException for a detached anchor; flush filters such nodes out before
        // calling.
        check(anchor.node.isAttached) { "visitSubtreeIf called on an unattached node" }
        val subtree = MutableVector<Modifier.Node>(arrayOfNulls(16), 0)
        // The walk begins at the anchor's next node in its own chain. If there is none, it begins
        // at the anchor's pushed children.
        anchor.node.child?.let { subtree.add(it) } ?: NodeChainUtils.pushChildren(
            subtree,
            anchor.node
        )
        // The vector works as a stack, so the subtree is searched depth-first, last pushed first.
        outer@ while (subtree.isNotEmpty()) {
            val current = subtree.removeAt(subtree.size - 1)
            if ((current.aggregateChildKindSet and mask) != 0) {
                var chainNode: Modifier.Node? = current
                while (chainNode != null) {
                    if ((chainNode.kindSet and mask) != 0) {
                        // Flatten delegates depth-first; extra branches wait on the stack
                        var node: Modifier.Node? = chainNode
                        var stack: MutableVector<Modifier.Node>? = null
                        while (node != null) {
                            if (node is TraversableNode) {
                                if (node is KeyedNode && node.delegate is ObserverNode && node.keys.contains(
                                        key
                                    )
                                ) target.add(node)
                                // A node that provides the key stops the search of this whole
                                // stack entry: the rest of its chain and its children are skipped.
                                // It is still collected first if it also reads the key.
                                if (node.providedKeys.contains(key)) continue@outer
                            } else if ((node.kindSet and mask) != 0 && node is DelegatingNode) {
                                // One matching delegate becomes the next node directly. A second
                                // match moves the first onto the stack, so both are visited. For
                                // example, with matching delegates A and B, the stack holds [A, B]
                                // and B is popped first.
                                var count = 0
                                var delegate: Modifier.Node? = node.delegate
                                while (delegate != null) {
                                    if ((delegate.kindSet and mask) != 0) {
                                        count++
                                        if (count == 1) {
                                            node = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = MutableVector(arrayOfNulls(16), 0)
                                            }
                                            if (node != null) {
                                                stack.add(node)
                                                node = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // Exactly one match: loop again on that delegate without popping
                                // the stack.
                                if (count == 1) continue
                            }
                            node = NodeChainUtils.popNext(stack)
                        }
                    }
                    chainNode = chainNode.child
                }
            }
            // Children are pushed only after the whole chain is scanned. The provider case above
            // jumps past this step.
            NodeChainUtils.pushChildren(subtree, current)
        }
    }
}
