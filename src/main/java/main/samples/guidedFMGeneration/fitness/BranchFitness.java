/*
 * Scores a feature model by the maximum branching factor FMStatistics reports, as a fitness
 * function for the evolutionary generator.
 */
package main.samples.guidedFMGeneration.fitness;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;
import es.us.isa.generator.FM.Evolutionay.FitnessFunction;
import es.us.isa.utils.FMStatistics;

public class BranchFitness implements FitnessFunction {

    @Override
    public double fitness(FAMAFeatureModel fm) {
        FMStatistics stat = new FMStatistics(fm);
        return stat.getMaxBranchingFactor();
    }
}
