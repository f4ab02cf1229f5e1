package com.prineria.plo.fileconv

import com.prineria.plo.surat.Surat

object TreeFlattener {
    /**
     * Depth-first pre-order: each node precedes its descendants, and its level field is
     * overwritten in place.
     */
    fun flatten(children: Surat.TrackingNode, level: Int): List<Surat.TrackingNode> {
        val nodes = mutableListOf<Surat.TrackingNode>()
        children.level = level
        nodes.add(children)
        children.children.forEach { child ->
            nodes.addAll(flatten(child, level + 1))
        }
        return nodes
    }
}
