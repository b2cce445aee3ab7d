package main.samples.guidedFMGeneration.fitness;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;
import es.us.isa.generator.FM.Evolutionay.FitnessFunction;
import es.us.isa.utils.FMStatistics;

/**
 * Fitness is the CTCR value reported by FMStatistics for the model.
 */
public class CTCRFitness implements FitnessFunction {

    @Override
    public double fitness(FAMAFeatureModel fm) {
        // Statistics are recomputed for each model on every call.
        FMStatistics stat = new FMStatistics(fm);
        return stat.getCTCR();
    }
}
