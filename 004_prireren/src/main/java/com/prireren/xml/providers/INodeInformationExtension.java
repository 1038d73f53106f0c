package com.prireren.xml.providers;

/**
 * Gives access to a node's source position and its PSVI object.
 */
public interface INodeInformationExtension
{
    /**
     * @return the position information of the node.
     */
    public NodePositionInfo getPositionInfo();    
    
    /** @return the PSVI information of the node. */
    public Object   getPSVIInfo();
}
