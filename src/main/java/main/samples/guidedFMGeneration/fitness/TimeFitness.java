/*
 * The clock starts before the QuestionTrader and question are created, so setup time is included
 * along with asking. The result is a wall-clock difference in milliseconds returned as a double.
 */
package main.samples.guidedFMGeneration.fitness;

import es.us.isa.FAMA.Reasoner.QuestionTrader;
import es.us.isa.FAMA.Reasoner.questions.ProductsQuestion;
import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;
import es.us.isa.generator.FM.Evolutionay.FitnessFunction;

/**
 * Fitness is the time in milliseconds the JaCoP reasoner takes to
 * answer the products question for the model.
 */
public class TimeFitness implements FitnessFunction {

    @Override
    public double fitness(FAMAFeatureModel fm) {
        double stime = System.currentTimeMillis();
        QuestionTrader qt = new QuestionTrader();
        qt.setSelectedReasoner("JaCoP");
        ProductsQuestion pq = (ProductsQuestion) qt.createQuestion("Products");
        qt.setVariabilityModel(fm);

        // Checked only after the model is set; a null question stops the run with this message
        // before ask is reached.
        if (pq == null) {
            throw new NullPointerException("FaMa must be installed and configured to run this experiment");
        }
        qt.ask(pq);

        return System.currentTimeMillis() - stime;
    }
}
