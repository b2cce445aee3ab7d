// Stand-in for FaMa's question trader, which no registry serves: it answers the products
// question itself, whatever reasoner is selected.
package es.us.isa.FAMA.Reasoner;

import es.us.isa.FAMA.Reasoner.questions.ProductsQuestion;
import es.us.isa.FAMA.models.FAMAfeatureModel.FAMAFeatureModel;

public class QuestionTrader {

    private FAMAFeatureModel model;

    public void setSelectedReasoner(String name) {
    }

    /**
     * The products question for "Products", null for any other name.
     */
    public ProductsQuestion createQuestion(String name) {
        return "Products".equals(name) ? new ProductsQuestion() : null;
    }

    public void setVariabilityModel(FAMAFeatureModel fm) {
        model = fm;
    }

    public void ask(ProductsQuestion question) {
        question.answer(model);
    }
}
