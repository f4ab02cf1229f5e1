/*
 * Flattens a node tree into a pre-order list, with each node before its children, and sets each
 * node's level to its depth.
 */
package com.prineria.plo.fileconv

import com.prineria.plo.surat.Surat

object TreeFlattener {
    fun flatten(node: Surat.TrackingNode, level: Int): List<Surat.TrackingNode> {
        val nodes = mutableListOf<Surat.TrackingNode>()
        node.level = level
        nodes.add(node)
        node.children.forEach { child ->
            nodes.addAll(flatten(child, level + 1))
        }
        return nodes
    }
}
