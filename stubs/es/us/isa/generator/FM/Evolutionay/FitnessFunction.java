// Stand-in for the fitness interface of BeTTy's evolutionary generator, which no registry serves.
package es.us.isa.generator.FM.Evolutionay;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;

public interface FitnessFunction {

    double fitness(FAMAFeatureModel fm);
}
