/*
 * Builds two small feature models by hand and prints three fitness measures for each, one line per
 * model. All three measures are called through the shared FitnessFunction interface.
 */
package main.samples.guidedFMGeneration;

import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;
import es.us.isa.generator.FM.Evolutionay.FitnessFunction;
import main.samples.guidedFMGeneration.fitness.BranchFitness;
import main.samples.guidedFMGeneration.fitness.CTCRFitness;
import main.samples.guidedFMGeneration.fitness.TimeFitness;

/**
 * Does the generator's part: builds two small models and prints the fitness of each.
 */
public class FitnessExample {

    public static void main(String[] args) {
        FAMAFeatureModel phone = new FAMAFeatureModel("Phone");
        phone.addRelation("Phone", 1, 1, "Calls");
        phone.addRelation("Phone", 0, 1, "GPS");
        phone.addRelation("Phone", 1, 1, "Screen");
        // A 1..1 group: a phone has exactly one of the four screen kinds.
        phone.addRelation("Screen", 1, 1, "Basic", "Color", "HighResolution", "Touch");

        FAMAFeatureModel car = new FAMAFeatureModel("Car");
        car.addRelation("Car", 1, 1, "Engine");
        car.addRelation("Car", 0, 1, "Radio");
        car.addRelation("Car", 0, 1, "Navigation");
        // A 1..2 group: a car has one or both engine kinds.
        car.addRelation("Engine", 1, 2, "Gas", "Electric");
        // Cross-tree constraints: navigation needs a radio and can't go with a gas engine.
        car.addRequires("Navigation", "Radio");
        car.addExcludes("Gas", "Navigation");

        FitnessFunction branch = new BranchFitness();
        FitnessFunction ctcr = new CTCRFitness();
        FitnessFunction time = new TimeFitness();
        for (FAMAFeatureModel model : new FAMAFeatureModel[] { phone, car }) {
            // The branching factor and time are printed with no decimals, and CTCR with two.
            System.out.println(String.format("%s: branching factor %.0f, CTCR %.2f, time %.0f ms", model.getRoot(),
                    branch.fitness(model), ctcr.fitness(model), time.fitness(model)));
        }
    }
}
