package com.melsaro.topaz.j2ee.configuration;

import java.util.ArrayList;

/**
 * structure that keeps the path of a singe bucket of a single
 * aggregation tree.
 * for example, this structure is used by the configurator to pass the information
 * about the path from the tree root to a bucket that a single sample should go into
 */
public class Path {

    private ArrayList path;

    public Path() {
        path = new ArrayList();    
    }

    public void addPathEntity(PathEntity pathEntity) {
        path.add(pathEntity);
    }
    
    public int size() {
        return path.size();
    }
  
    public PathEntity getPathEntity(int i) {
        return (PathEntity)path.get(i);
    }
    
    /**
     * This is a deep copy of the entity list: each PathEntity is copied. Calculators are still
     * shared, as PathEntity.copy shows.
     */
    public Path copy() {
        Path res = new Path();
        for(int i = 0; i < path.size(); i++) {
            res.addPathEntity(((PathEntity)path.get(i)).copy());

        }
        return res;
    }

    public String toString() {
        // This builds the string by repeated concatenation, so the cost grows quadratically with
        // the path length.
        String s = "";
        for(int i = 0; i < path.size(); i++) {
            s = s + "path entity: " + path.get(i);
        }
        return s;
    }

    
    
}
