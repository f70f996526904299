/*
 * Fills accessibility range and collection data from a semantics node's configuration.
 * applyCollectionInfo handles the container: a progress range wins outright; otherwise its
 * Selected children are laid out as one row or one column. applyCollectionItemInfo gives a single
 * Selected child its row or column index among its Selected siblings. Both decide orientation with
 * isSpreadNarrow over the same Selected children, so a container and its items agree.
 */
package app.accessibility

import androidx.appcompat.app.z_2
import geometry.PackedVec2
import geometry.VectorPacking
import nodeinfo.AccessibilityNode
import semantics.BoundsRange
import semantics.SemanticsAccessor
import semantics.SemanticsKeys
import semantics.SemanticsNode
import kotlin.math.abs

/**
 * True when the config carries a progress range or collection info, the two keys
 * applyCollectionInfo acts on.
 */
internal fun SemanticsNode.isActionable() =
    SemanticsAccessor.getValueOrNull(config, SemanticsKeys.ProgressBarRangeInfo) != null ||
        SemanticsAccessor.getValueOrNull(config, SemanticsKeys.CollectionInfo) != null

/**
 * Used to skip items whose parent's progress range has either end below zero.
 */
private fun BoundsRange.hasNegativeBounds() = start < 0 || end < 0

private fun BoundsRange.toRangeInfo() = AccessibilityNode.RangeInfoBuilder.create(
    start,
    end,
    false,
    0
)

// True for fewer than two items, or when the summed distances between neighbouring centers
// are smaller vertically than horizontally
private fun List<SemanticsNode>.isSpreadNarrow() = size < 2 || let { list ->
    val spreadDeltas = list.zipWithNext { previous, current ->
        VectorPacking.create(
            abs(previous.boundsInRoot.center.x - current.boundsInRoot.center.x),
            abs(previous.boundsInRoot.center.y - current.boundsInRoot.center.y)
        )
    }
    // With two or more items zipWithNext yields at least one delta, so reduce never sees an empty
    // list. Example: centers (0,0), (10,2), (20,4) sum to (20,4), and deltaY 4 < deltaX 20 makes
    // the spread narrow.
    val (deltaX, deltaY) = spreadDeltas.singleOrNull() ?: spreadDeltas.reduce(PackedVec2::plus)
    deltaY < deltaX
}

fun applyCollectionInfo(
    node: SemanticsNode,
    nodeInfo: AccessibilityNode
) {
    // When a progress range is present, only range info is set and the Selected-child counting
    // below is skipped.
    val range = SemanticsAccessor.getValueOrNull(node.config, SemanticsKeys.ProgressBarRangeInfo)
    if (range != null) {
        nodeInfo.setRangeInfo(range.toRangeInfo())
        return
    }
    // Count the children marked Selected to set rowCount/columnCount
    val selectableChildren = mutableListOf<SemanticsNode>()
    if (SemanticsAccessor.getValueOrNull(node.config, SemanticsKeys.CollectionInfo) != null) {
        for (c in node.children) {
            if (c.config.contains(SemanticsKeys.Selected)) {
                selectableChildren += c
            }
        }
    }
    // A narrow spread gives one row with a column per Selected child, otherwise one column per
    // row; three side-by-side children give rowCount 1, colCount 3. With no Selected children
    // nothing is set.
    if (selectableChildren.isNotEmpty()) {
        val isSpreadNarrow = selectableChildren.isSpreadNarrow()
        val rowCount = if (isSpreadNarrow) 1 else selectableChildren.size
        val colCount = if (isSpreadNarrow) selectableChildren.size else 1
        nodeInfo.setRangeInfo(
            AccessibilityNode.RangeInfoBuilder.create(
                rowCount,
                colCount,
                false,
                0
            )
        )
    }
}

fun applyCollectionItemInfo(
    node: SemanticsNode,
    nodeInfo: AccessibilityNode
) {
    z_2.a(SemanticsAccessor.getValueOrNull(node.config, SemanticsKeys.CollectionItemInfo))
    val parent = node.parent
    if (parent == null ||
        SemanticsAccessor.getValueOrNull(parent.config, SemanticsKeys.CollectionInfo) == null
    ) {
        return
    }
    val parentProgressBar = SemanticsAccessor.getValueOrNull(
        parent.config,
        SemanticsKeys.ProgressBarRangeInfo
    )
    if (parentProgressBar != null && parentProgressBar.hasNegativeBounds()) {
        return
    }
    // The index counts Selected siblings with a lower placeOrder: with siblings at 0, 1 and 2 and
    // this node at 2, selectedIndex is 2. The node itself is in selectableSiblings but not in the
    // index.
    if (node.config.contains(SemanticsKeys.Selected)) {
        // Collect the selectable siblings; those placed before this node give its index
        val selectableSiblings = mutableListOf<SemanticsNode>()
        var selectedIndex = 0
        for (c in parent.children) {
            if (c.config.contains(SemanticsKeys.Selected)) {
                selectableSiblings += c
                if (c.layoutNode.placeOrder < node.layoutNode.placeOrder) {
                    selectedIndex++
                }
            }
        }
        if (selectableSiblings.isNotEmpty()) {
            val isSpreadNarrow = selectableSiblings.isSpreadNarrow()
            // A narrow spread puts the item at row 0 and column selectedIndex, otherwise at row
            // selectedIndex and column 0; the last argument is the node's Selected value, false
            // when absent.
            AccessibilityNode.CollectionInfoBuilder.create(
                if (isSpreadNarrow) 0 else selectedIndex,
                1,
                if (isSpreadNarrow) selectedIndex else 0,
                1,
                false,
                node.config.getOrElse(SemanticsKeys.Selected) { false }
            )?.let {
                nodeInfo.setCollectionInfo(it)
            }
        }
    }
}
