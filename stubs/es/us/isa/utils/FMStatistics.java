// Stand-in for BeTTy's model statistics, which no registry serves: the two that the fitness
// functions read.
package es.us.isa.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;

public class FMStatistics {

    private final FAMAFeatureModel fm;

    public FMStatistics(FAMAFeatureModel fm) {
        this.fm = fm;
    }

    /**
     * The most children that one feature has, over all its relations.
     */
    public int getMaxBranchingFactor() {
        int max = 0;
        for (String feature : fm.getFeatures()) {
            int children = 0;
            for (FAMAFeatureModel.Relation relation : fm.getRelations(feature)) {
                children += relation.children.size();
            }
            max = Math.max(max, children);
        }
        return max;
    }

    /**
     * The share of the model's features that take part in a cross-tree constraint.
     */
    public double getCTCR() {
        List<String[]> constraints = new ArrayList<String[]>(fm.getRequires());
        constraints.addAll(fm.getExcludes());
        Set<String> constrained = new HashSet<String>();
        for (String[] constraint : constraints) {
            Collections.addAll(constrained, constraint);
        }
        return (double) constrained.size() / fm.getFeatures().size();
    }
}
