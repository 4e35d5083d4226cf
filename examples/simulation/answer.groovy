// The script of the definition "scripted": simulator is the run's simulator system, args the definition's
// arguments ITEM=VALUE. It gives each named item its value and advances until no item is current (the end of
// the exam's sequence, where the delivery ends; the simulator ends a delivery the script leaves running).
import vue.exam.core.util.CorrectionRule

def answers = args.collectEntries { it.split('=', 2) as List }
def answered = 0
def item = simulator.currentItem
while (item != null) {
    if (answers.containsKey(item.name)) {
        def rule = new CorrectionRule(name: item.name + ' response', type: 'incorrect', extra: answers[item.name])
        simulator.applyToCurrentItem([rule] as HashSet, true)
        answered++
    }
    if (!simulator.advance()) {
        break
    }
    item = simulator.currentItem
}
simulator.reportMessage('the script answered ' + answered + ' items')
