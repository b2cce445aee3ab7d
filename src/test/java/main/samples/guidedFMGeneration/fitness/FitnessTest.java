/*
 * Checks the three fitness functions against one small model whose shape is known.
 */
package main.samples.guidedFMGeneration.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;

public class FitnessTest {

    @Test
    public void fitnessFunctionsMeasureTheModel() {
        FAMAFeatureModel fm = new FAMAFeatureModel("Root");
        fm.addRelation("Root", 1, 1, "A");
        fm.addRelation("Root", 0, 1, "B");
        fm.addRelation("A", 1, 2, "C", "D", "E");
        fm.addRequires("B", "C");
        // A's group has three children, more than any other feature has. The model has six
        // features in all, two of them named in its one requires. Time can only be checked as
        // non-negative.
        assertEquals(3, new BranchFitness().fitness(fm), 0);
        assertEquals(2.0 / 6, new CTCRFitness().fitness(fm), 1e-9);
        assertTrue(new TimeFitness().fitness(fm) >= 0);
    }
}
